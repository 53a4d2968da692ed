package unnamed;

/**
 * 列表横向滑动的监听
 */
public interface OnSlidingListener {

    /**
     * @param scrolledX              已滑动的距离
     * @param availableToScrollWidth 可滑动的最大距离
     */
    void onSliding(int scrolledX, int availableToScrollWidth);
}
