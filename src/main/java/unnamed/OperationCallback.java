/*
 * Callback with a success flag and a StockGroup, shaped like OnGroupResultListener.
 */
package unnamed;

/**
 * 分组操作结果的回调
 */
public interface OperationCallback {

    void callBack(boolean isSuccess, StockGroup group);
}
