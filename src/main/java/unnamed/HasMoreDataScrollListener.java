/*
 * One boolean query that implementers answer from their own state.
 */
package unnamed;

/**
 * 滚动到底部时是否还有更多数据
 */
public interface HasMoreDataScrollListener {

    boolean isHasMoreData();
}
