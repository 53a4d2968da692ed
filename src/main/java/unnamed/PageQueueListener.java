/*
 * Single callback reporting old index, new index and an int reason.
 */
package unnamed;

/**
 * 页面队列焦点页变化的监听
 */
public interface PageQueueListener {

    void pageQueueFocusPageChange(int oldIndex, int newIndex, int reason);
}
