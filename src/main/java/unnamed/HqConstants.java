/*
 * Static tables for quote-list screens, arranged by page. The PAGE_ constants, 0 to 8, index the
 * rows of MARKET_LABELS, QUERY_TEMPLATES and REQUEST_FIELD_MATRIX, and each page's TAB_ constants
 * index positions within its row. Each query template is a block of key=value lines joined by CRLF
 * that sets the row count and start row. Some templates also set a sort order, market id, sort id
 * or add-data flag. The TAB_COUNT constants equal the label counts of their page rows, and the
 * DATA_ID_ and FIELD_IDS values reuse sort ids found in the templates.
 */
package unnamed;

public class HqConstants {
    /**
     * HK_TAB_ values 0 to 3 index row PAGE_HONGKONG, whose four labels match HK_TAB_COUNT.
     */
    public static final int HK_TAB_INDUSTRY = 0;
    /**
     * Matches the adddata=1 entry that every template on row PAGE_BLOCKS carries.
     */
    public static final int ADD_DATA_FLAG = 1;
    public static final int HK_TAB_AH = 1;
    public static final int HK_TAB_MAIN = 2;
    public static final int HK_TAB_GEM = 3;
    /**
     * These match the rowcount=10 and rowcount=6 values in the templates; for example, all four
     * block templates request 6 rows.
     */
    public static final int DEFAULT_ROW_COUNT = 10;
    public static final int SMALL_ROW_COUNT = 6;
    /**
     * US_TAB_ values 0 to 5 index row PAGE_US, which has six labels, six templates and six request
     * fields, matching US_TAB_COUNT.
     */
    public static final int US_TAB_INDUSTRY = 0;
    public static final int MODE_SINGLE = 1;
    public static final int FIRST_PAGE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int US_TAB_HOT_CHINA_CONCEPT = 1;
    public static final int US_TAB_HOT_US = 2;
    public static final int US_TAB_HOT_ETF = 3;
    public static final int US_TAB_CHINA_CONCEPT_RISE = 4;
    public static final int US_TAB_CHINA_CONCEPT_FALL = 5;
    /**
     * Equals the five labels of row PAGE_OTHERS. That page's template row and request-field row
     * are empty arrays, so any tab index into them throws.
     */
    public static final int OTHER_TAB_COUNT = 5;
    public static final int CONNECT_TAB_COUNT = 2;
    /**
     * CONNECT_TAB_ values index row PAGE_CONNECT, whose two labels match CONNECT_TAB_COUNT.
     */
    public static final int CONNECT_TAB_HK = 0;
    public static final int CONNECT_TAB_GEM = 1;
    /**
     * Matches the startrow=0 entry carried by every template except the two on row
     * PAGE_CONNECT_SH_SZ, which have no startrow key.
     */
    public static final int START_ROW = 0;
    /**
     * BLOCK_TAB_ values index row PAGE_BLOCKS. The quick-rise tab's template is the only one in
     * that row that sets a sort order and a sort id, DATA_ID_34325.
     */
    public static final int BLOCK_TAB_INDUSTRY = 0;
    public static final int BLOCK_TAB_CONCEPT = 1;
    public static final int BLOCK_TAB_QUICK_RISE = 2;
    public static final int BLOCK_TAB_REGION = 3;
    /**
     * PAGE_ constants are interleaved with unrelated constants of the same value, so group them by
     * prefix, not by position.
     */
    public static final int PAGE_INDEXES = 0;
    public static final int US_TAB_COUNT = 6;
    public static final int PAGE_RANKING = 1;
    /**
     * DATA_ID_ values repeat ids that appear as sort ids in the templates or inside the FIELD_IDS
     * arrays; 34818 is the sortid in 18 templates, more than any other id.
     */
    public static final int DATA_ID_55 = 55;
    public static final int PAGE_BLOCKS = 2;
    public static final int DATA_ID_4 = 4;
    public static final int PAGE_OTHERS = 3;
    public static final int DATA_ID_10 = 10;
    /**
     * SORT_ORDER_DESC and SORT_ORDER_ASC match the sortorder values. On row PAGE_RANKING the rise
     * template uses 0 and the fall template uses 1, and both sort by 34818.
     */
    public static final int SORT_ORDER_ASC = 1;
    public static final int PAGE_BOARDS = 4;
    public static final int DATA_ID_34821 = 34821;
    public static final int SORT_ORDER_DESC = 0;
    public static final int PAGE_HONGKONG = 5;
    public static final int DATA_ID_34818 = 34818;
    public static final int VISIBLE_TAB_COUNT = 4;
    public static final int PAGE_US = 6;
    public static final int DATA_ID_48 = 48;
    public static final int PAGE_CONNECT = 7;
    public static final int DATA_ID_34312 = 34312;
    public static final int PAGE_CONNECT_SH_SZ = 8;
    public static final int DATA_ID_34311 = 34311;
    public static final int INDEX_TAB_COUNT = 4;
    public static final int DATA_ID_19 = 19;
    /**
     * INDEX_TAB_ values index row PAGE_INDEXES. Its four templates differ only in classifyId and
     * rowcount, and all share request field 1206.
     */
    public static final int INDEX_TAB_DOMESTIC = 0;
    public static final int DATA_ID_34393 = 34393;
    public static final int INDEX_TAB_FUTURES = 1;
    public static final int DATA_ID_34307 = 34307;
    public static final int INDEX_TAB_OTHER = 2;
    public static final int DATA_ID_35284 = 35284;
    public static final int INDEX_TAB_A50 = 3;
    public static final int DATA_ID_13 = 13;
    public static final int RANKING_TAB_COUNT = 6;
    public static final int DATA_ID_34325 = 34325;
    /**
     * RANKING_TAB_ values index row PAGE_RANKING. Each RANKING_*_FIELD_IDS array holds, as its
     * second id, the sortid of that tab's template; for example, RANKING_TURNOVER_FIELD_IDS[1] is
     * 34312, the sortid of template 3.
     */
    public static final int RANKING_TAB_RISE = 0;
    public static final int DATA_ID_35354 = 35354;
    public static final int RANKING_TAB_FALL = 1;
    public static final int DATA_ID_35350 = 35350;
    public static final int RANKING_TAB_QUICK_RISE = 2;
    public static final int DATA_ID_35351 = 35351;
    public static final int RANKING_TAB_TURNOVER = 3;
    public static final int DATA_ID_35352 = 35352;
    public static final int RANKING_TAB_VOLUME_RATIO = 4;
    public static final int DATA_ID_34385 = 34385;
    public static final int RANKING_TAB_AMOUNT = 5;
    public static final int DATA_ID_3 = 3;
    public static final int BOARD_TAB_COUNT = 2;
    public static final int DATA_ID_2371 = 2371;
    /**
     * BOARD_TAB_ values index row PAGE_BOARDS; both of its templates sort by 34818 and differ only
     * in market id, 24 versus 27.
     */
    public static final int BOARD_TAB_MAIN = 0;
    public static final int BOARD_TAB_GEM = 1;
    public static final int BLOCK_TAB_COUNT = 4;
    public static final int HK_TAB_COUNT = 4;
    public static final String HQ_INFO_KEY = "hqinfo";
    public static final int[] SORT_IDS = new int[]{2311, 2312, 2313, 2314, 2335, 2371, 2371, 2335, 2394};
    /**
     * Row lengths are 4, 6, 4, 0, 2, 7, 6, 2 and 2, the same as in REQUEST_FIELD_MATRIX, so a
     * template and its request field share one tab index.
     */
    public static final String[][] QUERY_TEMPLATES = new String[][]{new String[]{"classifyId=0\r\nrowcount=6\r\nstartrow=0", "classifyId=6\r\nrowcount=9\r\nstartrow=0", "classifyId=1\r\nrowcount=8\r\nstartrow=0", "classifyId=3\r\nrowcount=7\r\nstartrow=0"}, new String[]{"rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=91\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nsortorder=1\r\nmarketid=91\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=91\r\nsortid=48", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=91\r\nsortid=34312", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=91\r\nsortid=34311", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=91\r\nsortid=19"}, new String[]{"rowcount=6\r\nstartrow=0\r\nadddata=1", "rowcount=6\r\nstartrow=0\r\nadddata=1", "rowcount=6\r\nstartrow=0\r\nsortorder=0\r\nsortid=34325\r\nadddata=1", "rowcount=6\r\nstartrow=0\r\nadddata=1"}, new String[0], new String[]{"rowcount=10\r\nstartrow=0\r\nmarketid=24\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=27\r\nsortid=34818"}, new String[]{"rowcount=6\r\nstartrow=0\r\nsortorder=0\r\nsortid=34313", "rowcount=10\r\nstartrow=0\r\nmarketid=0\r\nsortid=2597", "rowcount=10\r\nstartrow=0\r\nmarketid=24\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=27\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=32\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=26\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=25\r\nsortid=34818"}, new String[]{"rowcount=6\r\nstartrow=0\r\nsortorder=0\r\nsortid=34313", "rowcount=10\r\nstartrow=0\r\nmarketid=34\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=33\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=36\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=35\r\nsortid=34818", "rowcount=10\r\nsortorder=1\r\nstartrow=0\r\nmarketid=35\r\nsortid=34818"}, new String[]{"rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nmarketid=31\r\nsortid=34818", "rowcount=10\r\nstartrow=0\r\nmarketid=27\r\nsortid=34818"}, new String[]{"rowcount=10\r\nsortorder=0\r\nsortid=34818\r\nmarketId=31", "rowcount=10\r\nsortorder=0\r\nsortid=34818\r\nmarketId=41"}};
    public static final int[][] REQUEST_FIELD_MATRIX = new int[][]{new int[]{1206, 1206, 1206, 1206}, new int[]{1208, 1208, 1208, 1208, 1208, 1208}, new int[]{1209, 1297, 1359, 1337}, new int[0], new int[]{21208, 21208}, new int[]{1355, 21266, 21208, 21208, 21208, 21208, 21208}, new int[]{1352, 21208, 21208, 1282, 21208, 21208}, new int[]{1208, 1208}, new int[]{1208, 1208}};
    public static final int[] DEFAULT_FIELD_IDS = new int[]{34338, 55, 10, 34818, 34821, 4, 34338};
    public static final int[] RANKING_RISE_FIELD_IDS = new int[]{10, 34818, 55, 4, 34338, 34393};
    /**
     * Identical to the rise array, since the rise and fall tabs differ only by sortorder.
     */
    public static final int[] RANKING_FALL_FIELD_IDS = new int[]{10, 34818, 55, 4, 34338, 34393};
    public static final int[] RANKING_QUICK_RISE_FIELD_IDS = new int[]{10, 48, 55, 4, 34338, 34393};
    public static final int[] RANKING_TURNOVER_FIELD_IDS = new int[]{10, 34312, 55, 4, 34338, 34393};
    public static final int[] RANKING_VOLUME_RATIO_FIELD_IDS = new int[]{10, 34311, 55, 4, 34338, 34393};
    public static final int[] RANKING_AMOUNT_FIELD_IDS = new int[]{10, 19, 55, 4, 34338, 34393};
    public static final int[] BLOCK_FIELD_IDS = new int[]{34818, 55, 4, 35284, 34325, 34338};
    /**
     * Starts with 34313, the sortid of the first template on both the Hong Kong and US rows, where
     * HK_TAB_INDUSTRY and US_TAB_INDUSTRY are 0.
     */
    public static final int[] INDUSTRY_FIELD_IDS = new int[]{34313, 55, 4, 35284, 34338};
    public static final int[] STOCK_FIELD_IDS = new int[]{55, 10, 34818, 4, 34338};
    /**
     * Four of these five ids also exist as DATA_ID_ constants: 35351, 35352, 35354 and 35350.
     */
    public static final int[] EXTRA_FIELD_IDS = new int[]{35351, 35352, 35354, 35350, 35353};
    public static final int[] SIMPLE_FIELD_IDS = new int[]{10, 34818, 55, 4, 34338};
    public static final int[] INDEX_FIELD_IDS = new int[]{55, 10, 34818, 34821, 34338, 4};
    public static final int[] EMPTY_FIELD_IDS = new int[0];
    /**
     * Row r holds the tab captions for page r; each row's length equals that page's TAB_COUNT
     * constant.
     */
    public static final String[][] MARKET_LABELS = new String[][]{new String[]{"国内指数", "股指期货", "其他指数", "富时A50指数期货"}, new String[]{"涨幅榜", "跌幅榜", "快速涨幅", "换手率", "量比", "成交额"}, new String[]{"行业板块", "概念板块", "快速涨幅", "地域板块"}, new String[]{"创新企业股票和存托凭证", "全球市场", "基金", "个股", "债券"}, new String[]{"主板", "创业板"}, new String[]{"行业板块", "AH股", "港股主板", "港股创业板"}, new String[]{"行业板块", "热点中概股", "热点美股", "热点ETF", "中概股涨幅榜", "中概股跌幅榜"}, new String[]{"港股通", "创业板"}, new String[]{"港股通(沪)", "港股通(深)"}};
}
