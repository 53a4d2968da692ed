/*
 * Contract for a component that reports validity, takes and drops a price-select listener, and
 * accepts status and price notifications.
 */
package unnamed;

public interface ComponentLifecycle {
    boolean isValid();

    void addStockWDMMSelectChangeListner(MMPriceSelectListener mMPriceSelectListener);

    void removeStockWDMMSelectChangeListner();

    void notifyFlashOrderStatus(boolean setChangeXingxingGroupSize);

    // 更新实时股价
    void notifyGetNewStockPrice(int apiType);

    // 获取平均值高度
    float getAverageH();
}
