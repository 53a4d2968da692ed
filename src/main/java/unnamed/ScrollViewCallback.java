/*
 * Callback telling the implementer whether to disable a scroll view's scroll listener.
 */
package unnamed;

public interface ScrollViewCallback {

    void onDisableScrollViewScrollListener(boolean isNeedDisableScroll);
}
