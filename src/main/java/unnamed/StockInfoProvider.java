/*
 * Callback that passes the old and the new index when the tab changes.
 */
package unnamed;

public interface StockInfoProvider {

    void onTabChange(int oldIndex, int currentIndex);
}
