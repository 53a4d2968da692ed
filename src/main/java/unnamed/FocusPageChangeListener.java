package unnamed;

/**
 * 页面队列中当前显示的页面改变的回调
 */
public interface FocusPageChangeListener {

    /**
     * @param queueId    页面队列的id
     * @param pageLinkId 当前页面的id
     * @param position   当前页面在队列中的位置
     */
    void pageQueueFocusPageChange(int queueId, int pageLinkId, int position);
}
