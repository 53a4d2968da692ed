package unnamed;

/**
 * 列表请求，支持加载更多
 */
public interface HoldingsRequestPresenter {
    /**
     * 请求
     *
     * @param page   请求页
     * @param size   每页请求多少条
     * @param params 请求参数
     */
    void request0(int page, int size, RequestParams params);

    /**
     * 清除
     */
    void onRemove();

    /**
     * 设置是否开启了加载更多
     *
     * @param isOpenLoadMore 是否开启加载更多
     */
    void setOpenSupportLoadMore(boolean isOpenLoadMore);
}
