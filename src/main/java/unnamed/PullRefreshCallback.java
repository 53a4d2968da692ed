package unnamed;

/**
 * 下拉刷新控件
 *
 * @param <T> 刷新的内容视图
 */
public interface PullRefreshCallback<T> {

    boolean isRefreshing();

    void onRefreshComplete();// 刷新完成，收起刷新头
}
