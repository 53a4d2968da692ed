/*
 * Gathers constants for dynamic stock groups: a category limit, delays in milliseconds, a date
 * pattern, URL fragments joined with '^', and filter tables built once in the static block.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

/**
 * 动态分组相关的常量
 */

public class DynamicGroupData {

    public static final int MAX_CATEGORY_COUNT = 9;
    public static final int SHORT_DELAY_MS = 500;
    public static final int MEDIUM_DELAY_MS = 350;
    /**
     * 10 * 1000 gives 10000 ms.
     */
    public static final int LONG_DELAY_MS = 10 * 1000;
    public static final int PAGE_DELAY_MS = 1000;
    public static final String DATE_PATTERN = "MM-dd HH:mm";
    /**
     * The prefix and suffixes are joined around a target URL; their parameters are separated by
     * '^' rather than '&'.
     */
    public static final String URL_YMTZ_PREFIX = "client.html?action=ymtz^url=";
    public static final String URL_SUFFIX_NEW_MODE = "^webid=4222^mode=new";
    public static final String URL_SUFFIX_FONTZOOM = "^webid=4222^fontzoom=no";
    public static final String NO_GROUP_CACHE_MSG = "No dynamic group cache";


    /**
     * LinkedHashMap keeps insertion order, so filters iterate in the order they are put below;
     * each key maps to itself.
     */
    public static final Map<String, String> FILTER_LABELS = new LinkedHashMap<String, String>();
    public static final List<StockGroup> FILTER_LIST;
    /** 临时用户的默认动态分组，由 DynamicGroupManager.parseDefaultGroups 填入 */
    public static final List<StockGroup> defaultGroups = new CopyOnWriteArrayList<StockGroup>();

    static {
        FILTER_LABELS.put("涨幅大于5%的非新股", "涨幅大于5%的非新股");
        FILTER_LABELS.put("昨天涨停不含新股", "昨天涨停不含新股");
        FILTER_LABELS.put("均线多头排列的股票", "均线多头排列的股票");
        FILTER_LABELS.put("MACD与KDJ双金叉", "MACD与KDJ双金叉");
        FILTER_LABELS.put("今天的新股上市", "今天的新股上市");
        FILTER_LABELS.put("今天的新股开板", "今天的新股开板");
        FILTER_LABELS.put("最近10天有2次涨停", "最近10天有2次涨停");
        FILTER_LABELS.put("市盈率小于15的股票", "市盈率小于15的股票");
        // Assigned last in the static block, after the labels are filled; the final field must be
        // set here.
        FILTER_LIST=DynamicGroupUtils.buildModelList();
    }
}
