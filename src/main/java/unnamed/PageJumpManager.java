/*
 * Keeps a lazily created list of PageJumpListener objects with no duplicates, and passes each page
 * jump, with its type and StockInfo, to every listener in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PageJumpManager {
    public List<PageJumpListener> listeners;

    public void addListener(PageJumpListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PageJumpListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    /**
     * Does nothing until a listener has been added, because the list stays null before then.
     */
    public void notifyPageJump(int type, StockInfo stockInfo) {
        if (listeners != null) {
            for (PageJumpListener listener : listeners) {
                listener.onPageJump(stockInfo, type);
            }
        }
    }

    public interface PageJumpListener {
        void onPageJump(StockInfo stockInfo, int type);
    }
}
