/*
 * Result callback passing a success flag and a StockGroup.
 */
package unnamed;

/**
 * 股票分组操作结果的回调
 */
public interface OnGroupResultListener {

    void onResult(boolean success, StockGroup group);
}
