/*
 * Single accessor returning a PageQueueItem, the only member here.
 */
package unnamed;

/**
 * 持有页面队列的视图
 */
public interface PageQueueView {

    PageQueueItem get();
}
