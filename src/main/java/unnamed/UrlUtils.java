/*
 * Fills URL templates for a stock: '^' becomes '&', and the %1$s and %2$s placeholders are
 * replaced by plain text substitution, not String.format. A fixed set of ten market ids lets
 * callers test whether a stock's market, looked up through StockListCacheManager, is one of them.
 */
package unnamed;

import com.evtanix.middleware.cache.StockListCacheManager;

import java.util.HashSet;
import java.util.Set;

public final class UrlUtils {

    /**
     * 市场ID集合
     */
    public static final Set<String> marketIds;

    static {
        marketIds = new HashSet<>(10);
    }

    static {
        // The set is always empty at this point because it was just created, so the clear never
        // runs; the block then adds the ten ids.
        if (!marketIds.isEmpty()) {
            marketIds.clear();
        }
        marketIds.add("17");
        marketIds.add("18");
        marketIds.add("19");
        marketIds.add("20");
        marketIds.add("33");
        marketIds.add("34");
        marketIds.add("35");
        marketIds.add("36");
        marketIds.add("145");
        marketIds.add("146");
    }

    /**
     * If the lookup returns null, HashSet.contains(null) is false, so an unknown stock gives
     * false.
     */
    public static boolean isTargetMarket(String stockCode) {
        String key = StockListCacheManager.getInstance().getStockMarket(stockCode);
        return marketIds.contains(key);
    }

    /**
     * 拼接url字段
     */
    public static String formatMarketUrl(String preUrl, String stockCode) {
        String appendUrl = preUrl.replace('^', '&');
        String code = StockListCacheManager.getInstance().getStockMarket(stockCode);
        // For example, "q?m=%1$s%2$s^x=1" with market "17" and code "600000" gives
        // "q?m=17:600000&x=1". With no market found, the "17:" prefix is simply left out.
        if (code != null) {
            appendUrl = appendUrl.replace("%1$s", code + ":");
        } else {
            appendUrl = appendUrl.replace("%1$s", "");
        }
        // A null stockCode leaves %2$s in the URL unreplaced.
        if (stockCode != null) {
            appendUrl = appendUrl.replace("%2$s", stockCode);
        }
        AppLogger.log("marketId", appendUrl);
        return appendUrl;
    }


    /**
     * Works like formatMarketUrl without the market lookup: the code fills %1$s directly.
     */
    public static String formatUrl(String preUrl, String stockCode) {
        String appendUrl = preUrl.replace('^', '&');
        if (stockCode != null) {
            appendUrl = appendUrl.replace("%1$s", stockCode);
        }
        return appendUrl;
    }
}
