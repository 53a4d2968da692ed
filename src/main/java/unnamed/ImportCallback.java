/*
 * Single-method callback that carries only a boolean outcome and no error detail.
 */
package unnamed;

/**
 * 自选股分组操作的结果回调
 */
public interface ImportCallback {

    void callBack(boolean result);
}
