/*
 * Process-wide singleton registry, keyed by page id, holding each page's subscribed stocks, data
 * ids and a hash code. Add and remove are synchronized on the instance, so pages on different
 * threads can register and unregister without clashing.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面订阅的登记：每个页面(按 pageId)订阅的股票、数据项与请求标识，取消订阅时删去
 */
public final class SubscribeManager {

    /**
     * 一个页面的订阅
     */
    public static class SubscribeInfo {
        public final List<EQBasicStockInfo> stocks;
        public final int[] ids;
        public final int hashcode;

        public SubscribeInfo(List<EQBasicStockInfo> stocks, int[] ids, int hashcode) {
            // The list and array are copied so that later changes by the caller leave the record
            // intact; a null argument becomes an empty one.
            this.stocks = stocks != null ? new ArrayList<>(stocks) : new ArrayList<EQBasicStockInfo>();
            this.ids = ids != null ? ids.clone() : new int[0];
            this.hashcode = hashcode;
        }
    }

    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private final SparseArray<SubscribeInfo> subscribes = new SparseArray<>();

    private SubscribeManager() {
    }

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记下页面的订阅，同一页面再次订阅时替换原来的
     */
    public synchronized void addSubscribeInfo(int pageId, List<EQBasicStockInfo> stocks, int[] ids, int hashcode) {
        // SparseArray.put replaces any earlier entry for the same page id.
        subscribes.put(pageId, new SubscribeInfo(stocks, ids, hashcode));
    }

    public synchronized void removeSubscribeInfo(int pageId) {
        // Removing a page id that was never added does nothing.
        subscribes.remove(pageId);
    }
}
