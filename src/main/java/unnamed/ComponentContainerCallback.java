/*
 * Parameterless callback run when an operation finishes.
 */
package unnamed;

/**
 * 操作完成后的回调
 */
public interface ComponentContainerCallback {

    void callBack();
}
