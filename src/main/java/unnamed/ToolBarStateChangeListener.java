/*
 * Toolbar callbacks for selected index, visibility and page-queue focus changes, added to those of
 * PeriodChangeListener.
 */
package unnamed;

public interface ToolBarStateChangeListener extends PeriodChangeListener {

    void onSelectedIndexChange(int index);

    void onBarVisible(boolean isVisible);

    void pageQueueFocusPageChange(int currentQueueIndex, int totalQueueSize, int focusPageIndex);
}
