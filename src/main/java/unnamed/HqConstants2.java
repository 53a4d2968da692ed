package unnamed;

/**
 * Request and label tables of the three-board (新三板) classify pages, the sibling of HqConstants.
 * The outer index is the tab that XinSanBanClassifyPage.initNetWorkClient picks by frame id:
 * 2990, 2991, 2992, 2993, 2994, 2887, 4501, 4502, 3015, 3018, 3031 give 0 to 10. The group index
 * 0, 1, 2 is 涨幅榜, 跌幅榜, 成交额榜 (CBASConstants.topSortKeys), and the layer index 0, 1, 2 is
 * the tab of XinSanBanSecoundNavBar.
 */
public class HqConstants2 {
    /** Frame id of the three-board list requests, as HangQingXinSanBanTable.mFrameId. */
    public static final int XSB_FRAME_ID = 2590;

    public static final int[] REQUEST_IDS2 = new int[]{XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID,
            XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID, XSB_FRAME_ID};

    /**
     * Page ids per tab, the same for all three groups. They are the page ids that
     * HangQingXinSanBanTable.getBaseDataCollect uses for the control id that onRightClick opens
     * from each tab (5001, 5002, 5003, 5004, 5005, 5008, 5015, 5016, 5018, 5035, 5036).
     */
    public static final int[][] REQUEST_TYPES2 = new int[][]{new int[]{1529, 1529, 1529}, new int[]{1530, 1530, 1530},
            new int[]{1523, 1523, 1523}, new int[]{1524, 1524, 1524}, new int[]{1531, 1531, 1531},
            new int[]{1535, 1535, 1535}, new int[]{1537, 1537, 1537}, new int[]{1536, 1536, 1536},
            new int[]{1543, 1543, 1543}, new int[]{1542, 1542, 1542}, new int[]{1544, 1544, 1544}};

    /**
     * Group 0 and 1 sort by 34818 descending and ascending, group 2 by 19 descending: the sorts
     * HangQingXinSanBanTable applies for ZHANGFU, DIEFU and CJE. rowcount=10 as the ranking
     * templates of HqConstants.
     */
    public static final String ZHANGFU_REQUEST = "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nsortid=34818";
    public static final String DIEFU_REQUEST = "rowcount=10\r\nstartrow=0\r\nsortorder=1\r\nsortid=34818";
    public static final String CJE_REQUEST = "rowcount=10\r\nstartrow=0\r\nsortorder=0\r\nsortid=19";
    public static final String[] GROUP_REQUESTS = new String[]{ZHANGFU_REQUEST, DIEFU_REQUEST, CJE_REQUEST};
    public static final String[][] REQUEST_PARAMS2 = new String[][]{GROUP_REQUESTS, GROUP_REQUESTS, GROUP_REQUESTS,
            GROUP_REQUESTS, GROUP_REQUESTS, GROUP_REQUESTS, GROUP_REQUESTS, GROUP_REQUESTS, GROUP_REQUESTS,
            GROUP_REQUESTS, GROUP_REQUESTS};

    /**
     * Extra request line per tab and layer, which onRightClick also hands to the more page as
     * its extra request text. Layer 0 (全部) adds nothing.
     */
    // The layer filter's request key is not in the tree: every layer keeps layer 0's "" (mirrors HqConstants, whose templates carry no layer line).
    public static final String[] NO_LAYER = new String[]{"", "", ""};
    public static final String[][] XSB_LAYER_NAMES = new String[][]{NO_LAYER, NO_LAYER, NO_LAYER, NO_LAYER,
            NO_LAYER, NO_LAYER, NO_LAYER, NO_LAYER, NO_LAYER, NO_LAYER, NO_LAYER};

    /** XSB_LAYER_NAMES as the tail of REQUEST_PARAMS2: a non-empty entry goes on its own line. */
    public static final String[][] REQUEST_OFFSETS2 = toRequestTails(XSB_LAYER_NAMES);

    /** Columns each group asks for, as XinSanBanGuZhiView.ids; rows read 55, 4, 34338, 10, 34818 and 19. */
    public static final int[] HS_CXG_PAGE_CBAS_KEYS = new int[]{55, 10, 34818, 34821, 19, 4, 34338};
    public static final int[] HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS = new int[]{55, 10, 34818, 34821, 19, 4, 34338};
    public static final int[] HS_CXG_PRE_PAGE_CBAS_KEYS = new int[]{55, 10, 34818, 34821, 19, 4, 34338};

    /** Group labels, row 0 for the three-board classify page. */
    public static final String[][] ITEM_NAMES2 = new String[][]{new String[]{"涨幅榜", "跌幅榜", "成交额榜"}};
    public static final String[][] GROUP_NAMES = ITEM_NAMES2;

    private static String[][] toRequestTails(String[][] layers) {
        String[][] tails = new String[layers.length][];
        for (int i = 0; i < layers.length; i++) {
            tails[i] = new String[layers[i].length];
            for (int j = 0; j < layers[i].length; j++) {
                String layer = layers[i][j];
                tails[i][j] = layer == null || layer.trim().length() == 0 ? "" : "\r\n" + layer;
            }
        }
        return tails;
    }
}
