package unnamed;

/**
 * 上拉加载的内容
 */
public interface PullLoadContent extends HasMoreDataScrollListener {
}
