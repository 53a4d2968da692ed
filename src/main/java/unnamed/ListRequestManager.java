/*
 * trackVisibleItems walks the list's children from the first to the last visible position and
 * passes each one to recordItem. recordItem calls onShow when the (position, stock code) pair was
 * missing from the previous pass, or when the container was recovered. Each recorded pair goes
 * into pendingItems, and commitPendingItems then makes these pairs the new visibleItems.
 * clearVisibleItems makes the next pass treat every row as new.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.evtanix.android.component.curve.view.MultiFenshiItemContainer;

import java.util.ArrayList;

/**
 * 跟踪listview的可视item：
 * 对新出现的item执行onShow，
 * 并更新可视item列表
 */
public class ListRequestManager {

    public ArrayList<VisibleItem> visibleItems = new ArrayList<>();
    public ArrayList<VisibleItem> pendingItems = new ArrayList<>();

    private void commitPendingItems() {
        visibleItems.clear();
        visibleItems.addAll(pendingItems);
        pendingItems.clear();
    }

    public void trackVisibleItems(AbsListView absListView) {
        int lastVisible = absListView.getLastVisiblePosition();
        int firstVisible = absListView.getFirstVisiblePosition();
        // For first 3 and last 7 the loop runs 5 times, and child index 0 is position 3, since
        // child indices are relative to the first visible row.
        int size = lastVisible - firstVisible + 1;
        for (int i = 0; i < size; i++) {
            int position = firstVisible + i;

            // Every visible child must be a MultiFenshiItemContainer, or this cast throws.
            MultiFenshiItemContainer v = (MultiFenshiItemContainer) absListView.getChildAt(i);

            recordItem(position, v);
        }
        commitPendingItems();
    }

    public void recordItem(int position, MultiFenshiItemContainer v) {
        // Rows with no stock info or an empty code get no onShow and are not tracked.
        if (v.getStockInfo() != null
                && !TextUtils.isEmpty(v.getStockInfo().mStockCode)) {
            String stockCode = v.getStockInfo().mStockCode;
            VisibleItem item = new VisibleItem(position, stockCode);
            // A code that moved to another position, or a position now bound to another code,
            // counts as new.
            if (!containsItem(position, stockCode) || v.isContainerRecoveried()) {
                //as an new object, send onShow callBack
                v.onShow();

            }
            pendingItems.add(item);
        }
    }

    private boolean containsItem(int position, String stockCode) {
        for (VisibleItem item : visibleItems) {
            // An item matches only if both its position and its stock code agree.
            if (item != null && item.position == position && stockCode.equals(item.stockCode)) {
                return true;
            }
        }
        return false;
    }

    public void clearVisibleItems() {
        visibleItems.clear();
    }

    public class VisibleItem {

        public int position;
        public String stockCode;

        public VisibleItem(int position, String stockCode) {
            this.position  = position;
            this.stockCode = stockCode;
        }
    }
}
