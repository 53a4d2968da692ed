package unnamed;

public interface LoadMoreListener {
    /**
     * The triggering RefreshLayout is passed in, so one listener can serve several layouts.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
