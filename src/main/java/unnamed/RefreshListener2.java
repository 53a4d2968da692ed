/*
 * Callback with one no-argument method that signals a refresh is needed.
 */
package unnamed;

public interface RefreshListener2 {
    /**
     * 通知刷新
     */
    void notifyRefresh();
}
