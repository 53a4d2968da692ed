package unnamed;

/**
 * 页面队列的一项
 */
public interface PageQueueItem {
}
