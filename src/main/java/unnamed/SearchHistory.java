/*
 * Process-wide singleton that maps each selected stock code to the keyword that found it. Entries
 * are kept in recency order, and the oldest is evicted once the count passes
 * HXStorageService.maxHistoryCount.
 */
package unnamed;

import com.evtanix.android.component.stockgroup.HXStorageService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索选股的记录：选中的股票代码，和选中时输入框里的搜索关键字。按最近选中排序，
 * 最多保留 HXStorageService.maxHistoryCount 条。
 */
public class SearchHistory {

    private static final SearchHistory INSTANCE = new SearchHistory();

    private final LinkedHashMap<String, String> keywords = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > HXStorageService.maxHistoryCount;
        }
    };

    public static SearchHistory getInstance() {
        return INSTANCE;
    }

    /**
     * 记下选中的股票代码和找到它时输入的关键字
     */
    public synchronized void add(String stockCode, String keyword) {
        if (stockCode == null) {
            return;
        }
        // Removing before the put moves an existing code to the newest end; a plain put would keep
        // its old position and only replace the keyword.
        keywords.remove(stockCode);
        keywords.put(stockCode, keyword);
    }
}
