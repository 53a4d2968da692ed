/*
 * Holds process-wide curve settings, all built once in the static initializer when the class
 * loads: a table of pixel sizes read from Android resources, a few id-keyed string tables, and a
 * small cache of layouts. The many isKind* predicates all start from getCurveType, which looks the
 * curve id up in CurveXmlParser's configs and reads its type bits, then test those bits with masks
 * or by clearing the low four bits. Other predicates need no config at all and only compare the id
 * with fixed lists or single ids. Any predicate that calls getCurveType throws for an id with no
 * config entry; isPlainCurve is the only method here that catches this.
 */
package unnamed;

import android.content.res.Resources;
import android.util.SparseArray;

import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 基础curve配置类
 */
public class CurveConfig {

    public static final String TAG = "CurveConfig";
    /**
     * Maps a curve id to a short code; only three ids are filled in, so a lookup of any other id
     * gets null from SparseArray.get.
     */
    public static final SparseArray<String> curveCodes = new SparseArray<>();
    /**
     * Keyed by the PERIOD_* constants (0 through 6), which match the keys the static block puts
     * in.
     */
    public static final SparseArray<String> periodNames = new SparseArray<>();
    /**
     * Titles are resolved from string resources once, at class load, so they keep the text of the
     * locale active at that moment. The ids 7136 to 7139 all share the same resource string.
     */
    public static final SparseArray<String> curveTitles = new SparseArray<>();
    /**
     * Keyed by a curve group value from getCurveGroup; only getCurveLayout fills it, and only for
     * the KIND_BAR and KIND_GROUP48 groups.
     */
    public static final SparseArray<CurveLayout> layoutCache = new SparseArray<>();
    /**
     * Pixel sizes addressed by the INDEX_* constants below, so the array length must stay one more
     * than the largest index (52) or the static block will throw.
     */
    public static final int[] dimensionSizes = new int[53];

    // dimensionSizes 下标
    public static final int INDEX_BUTTON_WIDTH = 0;
    public static final int INDEX_BUTTON_HEIGHT = 1;
    public static final int INDEX_BUTTON_TEXT_SIZE = 2;
    public static final int INDEX_SCALE_TEXT_SIZE = 3;
    public static final int INDEX_COLOR_TEXT_SIZE = 4;
    public static final int INDEX_FLOATER_TEXT_SIZE = 5;
    public static final int INDEX_FLOATER_HEIGHT = 6;
    public static final int INDEX_CURVE_TEXT_SIZE = 7;
    public static final int INDEX_CURVE_TIP_TEXT_SIZE = 8;
    public static final int INDEX_SWITCH_BUTTON_WIDTH = 9;
    public static final int INDEX_SWITCH_BUTTON_HEIGHT = 10;
    public static final int INDEX_KLINE_TOOL_SIZE = 11;
    public static final int INDEX_FENSHI_KLINE_SWITCH_WIDTH = 12;
    public static final int INDEX_FENSHI_KLINE_SWITCH_HEIGHT = 13;
    public static final int INDEX_CURVEGRAPH_LEFT_MARGIN = 14;
    public static final int INDEX_CURVEGRAPH_WIDTH = 15;
    public static final int INDEX_CURVEGRAPH_HEIGHT = 16;
    public static final int INDEX_CURVEGRAPH_TOP_MARGIN = 17;
    public static final int INDEX_CURVETEXT_TOP_MARGIN = 18;
    /**
     * Slot 19 is never written by the static block, so it always reads 0.
     */
    public static final int INDEX_RESERVED = 19;
    public static final int INDEX_CURVE_TIME_PADDING = 20;
    public static final int INDEX_CURVE_HK_TIP_MARGIN = 21;
    public static final int INDEX_CURVE_LAYER_TOP_PADDING = 22;
    public static final int INDEX_CURVE_LAYER_BOTTOM_PADDING = 23;
    public static final int INDEX_CURVE_TEXT_TOP_PADDING = 24;
    public static final int INDEX_CURVE_TEXT_BOTTOM_PADDING = 25;
    public static final int INDEX_FENSHI_HEADLINE_LARGE = 26;
    public static final int INDEX_FENSHI_HEADLINE_MIDDLE = 27;
    public static final int INDEX_LAND_CURVE_LEFT_MARGIN = 28;
    public static final int INDEX_LAND_UP_DATATEXT_MARGIN_TOP = 29;
    public static final int INDEX_LAND_UP_CURVEGRAPH_MARGIN_TOP = 30;
    public static final int INDEX_LAND_DOWN_DATATEXT_MARGIN_TOP = 31;
    public static final int INDEX_LAND_DOWN_CURVEGRAPH_MARGIN_TOP = 32;
    public static final int INDEX_LAND_DOWN_CURVEGRAPH_MARGIN_BOTTOM = 33;
    public static final int INDEX_LAND_UP_DATATEXT_MARGIN_TOP_KLINE = 34;
    public static final int INDEX_LAND_UP_CURVEGRAPH_MARGIN_TOP_KLINE = 35;
    /**
     * Shares slot 35 with INDEX_LAND_UP_CURVEGRAPH_MARGIN_TOP_KLINE, so both names read the same
     * K-line landscape graph top margin.
     */
    public static final int INDEX_LAND_KLINE_CURVEGRAPH_TOP = 35;
    public static final int INDEX_LAND_DOWN_DATATEXT_MARGIN_TOP_KLINE = 36;
    public static final int INDEX_LAND_DOWN_CURVEGRAPH_MARGIN_TOP_KLINE = 37;
    public static final int INDEX_LAND_DOWN_CURVEGRAPH_MARGIN_BOTTOM_KLINE = 38;
    public static final int INDEX_LAND_HK_REFRESH_TIME_MARGIN_TOP = 39;
    public static final int INDEX_LAND_HK_REFRESH_TIME_MARGIN_BOTTOM = 40;
    public static final int INDEX_LAND_DOWN_HK_DATATEXT_MARGIN_TOP = 41;
    public static final int INDEX_LAND_METAL_MARGIN_TOP = 42;
    public static final int INDEX_LAND_METAL_MARGIN_BOTTOM = 43;
    public static final int INDEX_LAND_SCALE_TEXT_SIZE = 44;
    public static final int INDEX_LAND_CURVE_RIGHT_MARGIN = 45;
    public static final int INDEX_LAND_HK_REFRESH_BUTTON_OFFSET_Y = 46;
    public static final int INDEX_DP_8 = 47;
    public static final int INDEX_DP_56 = 48;
    public static final int INDEX_DP_9 = 49;
    public static final int INDEX_DP_4 = 50;
    public static final int INDEX_FONT_24 = 51;
    public static final int INDEX_FONT_20 = 52;

    public static final int COUNT_4 = 4;
    public static final int COUNT_8 = 8;
    public static final int COUNT_9 = 9;

    // 曲线类型位
    public static final int KIND_CATEGORY_MASK = 0xF00;
    /**
     * Type values are bit fields: bits 0x1, 0x2 and 0x4 mark main, secondary and time; bits 0x10
     * to 0xF0 hold a group; bits 0x100 to 0xF00 hold a category tested through KIND_CATEGORY_MASK.
     * Some of the predicates below compare whole masked fields, others test single bits.
     */
    public static final int KIND_MAIN = 0x1;
    public static final int KIND_SECONDARY = 0x2;
    public static final int KIND_TIME = 0x4;
    public static final int KIND_GROUP16 = 0x10;
    public static final int KIND_BAR = 0x20;
    public static final int KIND_GROUP48 = 0x30;
    public static final int KIND_GROUP64 = 0x40;
    public static final int KIND_GROUP80 = 0x50;
    public static final int KIND_FLAG = 0x60;
    public static final int KIND_GROUP112 = 0x70;
    public static final int KIND_DIVIDER = 0x80;
    public static final int KIND_INDEX = 0x90;
    public static final int KIND_PANEL = 0xa0;
    public static final int KIND_OVERLAY = 0x100;
    public static final int KIND_KLINE = 0x200;
    public static final int KIND_SPECIAL = 0x500;

    // periodNames 的key
    public static final int PERIOD_ONE_MINUTE = 0;
    public static final int PERIOD_FIVE_MINUTES = 1;
    public static final int PERIOD_FIFTEEN_MINUTES = 2;
    public static final int PERIOD_HALF_HOUR = 3;
    public static final int PERIOD_ONE_HOUR = 4;
    public static final int PERIOD_ONE_DAY = 5;
    public static final int PERIOD_ONE_WEEK = 6;

    public static final int[] tipSizes = new int[]{70, 30};

    public static final int[] gridSizes = new int[]{64, 18, 18};


    static {
        // Runs once per class load and needs the application instance and its resources to exist
        // already, since every field below is filled from them. The locals are read first and only
        // then copied into dimensionSizes.
        Resources res = HexinApplication.getHxApplication().getResources();
        final int button_width = res.getDimensionPixelSize(R.dimen.button_width);
        final int button_height = res.getDimensionPixelSize(R.dimen.button_height);
        final int button_text_size = res.getDimensionPixelSize(R.dimen.button_text_size);
        final int floater_height = res.getDimensionPixelSize(R.dimen.floater_height);
        final int scale_text_size = res.getDimensionPixelSize(R.dimen.scale_text_size);
        final int color_text_size = res.getDimensionPixelSize(R.dimen.color_text_size);
        final int floater_text_size = res.getDimensionPixelSize(R.dimen.floater_text_size);
        final int curve_text_size = res.getDimensionPixelSize(R.dimen.curve_text_size);
        final int curve_tip_text_size = res.getDimensionPixelSize(R.dimen.curve_tip_text_size);
        final int curve_switch_bt_width = res.getDimensionPixelSize(R.dimen.curve_switch_bt_width);
        final int curve_switch_bt_height = res.getDimensionPixelSize(R.dimen.curve_switch_bt_height);
        final int kline_tool_size = res.getDimensionPixelSize(R.dimen.kline_tool_size);
        final int fenshi_kline_switch_width = res.getDimensionPixelSize(R.dimen.fenshi_kline_switch_width);
        final int fenshi_kline_switch_height = res.getDimensionPixelSize(R.dimen.fenshi_kline_switch_height);
        final int curvegraph_left_margin = res.getDimensionPixelSize(R.dimen.curvegraph_left_margin);
        final int curvegraph_width = res.getDimensionPixelSize(R.dimen.curvegraph_width);
        final int curvegraph_height = res.getDimensionPixelSize(R.dimen.curvegraph_height);
        final int curvegraph_topmargin = res.getDimensionPixelSize(R.dimen.curvegraph_topmargin);
        final int curve_text_topmargin = res.getDimensionPixelSize(R.dimen.curvetext_topmargin);
        final int curve_time_padding = res.getDimensionPixelSize(R.dimen.curve_time_padding);
        final int curve_hk_tip_margin = res.getDimensionPixelSize(R.dimen.curve_hk_tip_margin);
        final int curve_layer_toppadding = res.getDimensionPixelSize(R.dimen.curve_layer_toppadding);
        final int curve_layer_bottompadding = res.getDimensionPixelSize(R.dimen.curve_layer_bottompadding);
        final int curve_text_toppaddind = res.getDimensionPixelSize(R.dimen.curve_text_toppaddind);
        final int curve_text_bottompadding = res.getDimensionPixelSize(R.dimen.curve_text_bottompadding);
        final int fenshi_headLine_large = res.getDimensionPixelSize(R.dimen.fenshi_headLine_large);
        final int fenshi_headLine_middle = res.getDimensionPixelSize(R.dimen.fenshi_headLine_middle);
        final int land_curve_left_margin = res.getDimensionPixelSize(R.dimen.land_curve_left_margin);

        // These use getDimensionPixelOffset, which truncates to whole pixels, while
        // getDimensionPixelSize rounds and keeps a non-zero dimension at least one pixel, so
        // margins here may differ by one pixel from a size-based read.
        final int land_curve_up_datatext_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_up_datatext_margintop);
        final int land_curve_up_curvegraph_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_up_curvegraph_margintop);
        final int land_curve_down_datatext_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_down_datatext_margintop);
        final int land_curve_down_curvegraph_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_down_curvegraph_margintop);
        final int land_curve_down_curvegraph_marginbottom = res.getDimensionPixelOffset(R.dimen.land_curve_down_curvegraph_marginbottom);

        final int land_curve_up_datatext_margintop_kline = res.getDimensionPixelOffset(R.dimen.land_curve_up_datatext_margintop_kline);
        final int land_curve_up_curvegraph_margintop_kline = res.getDimensionPixelOffset(R.dimen.land_curve_up_curvegraph_margintop_kline);
        final int land_curve_down_datatext_margintop_kline = res.getDimensionPixelOffset(R.dimen.land_curve_down_datatext_margintop_kline);
        final int land_curve_down_curvegraph_margintop_kline = res.getDimensionPixelOffset(R.dimen.land_curve_down_curvegraph_margintop_kline);
        final int land_curve_down_curvegraph_marginbottom_kline = res.getDimensionPixelOffset(R.dimen.land_curve_down_curvegraph_marginbottom_kline);

        final int land_curve_up_hk_refresh_time_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_up_hk_refresh_time_margintop);
        final int land_curve_up_hk_refresh_time_marginbottom = res.getDimensionPixelOffset(R.dimen.land_curve_up_hk_refresh_time_marginbottom);
        final int land_curve_down_hk_datatext_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_down_hk_datatext_margintop);
        final int land_curve_graph_metal_margintop = res.getDimensionPixelOffset(R.dimen.land_curve_graph_metal_margintop);
        final int land_curve_graph_metal_marginbottom = res.getDimensionPixelOffset(R.dimen.land_curve_graph_metal_marginbottom);
        final int land_curve_scale_text_size = res.getDimensionPixelSize(R.dimen.land_curve_scale_text_size);

        final int land_curve_right_margin = res.getDimensionPixelOffset(R.dimen.land_curve_right_margin);
        final int land_curve_hk_refreshbtn_offsety = res.getDimensionPixelOffset(R.dimen.land_curve_hk_refreshbtn_offsety);

        // Unlike its neighbours, this value is converted from density-independent units through
        // DensityUtils2 instead of being read from a resource.
        final int dp8 = DensityUtils2.dipToPx(8.0F);

        final int K92_NEWS_WARRANT_TICK_RIGHT_WIDTH = res.getDimensionPixelSize(R.dimen.dp_56);
        final int dp9 = DensityUtils2.dipToPx(9.0F);

        // This dimension is read from the R class of a separate library package, not the app's own
        // R.
        final int dp_4 = res.getDimensionPixelSize(com.chad.library.R.dimen.dp_4);

        final int font24 = res.getDimensionPixelSize(R.dimen.font_24);
        final int font20 = res.getDimensionPixelSize(R.dimen.font_20);

        // Writes literal indexes that must stay in step with the INDEX_* constants; for example
        // INDEX_SCALE_TEXT_SIZE is 3, so scale_text_size goes to slot 3 even though it is read
        // after floater_height.
        dimensionSizes[0] = button_width;
        dimensionSizes[1] = button_height;
        dimensionSizes[2] = button_text_size;
        dimensionSizes[3] = scale_text_size;
        dimensionSizes[4] = color_text_size;
        dimensionSizes[5] = floater_text_size;
        dimensionSizes[6] = floater_height;
        dimensionSizes[7] = curve_text_size;
        dimensionSizes[8] = curve_tip_text_size;
        dimensionSizes[9] = curve_switch_bt_width;
        dimensionSizes[10] = curve_switch_bt_height;
        dimensionSizes[11] = kline_tool_size;
        dimensionSizes[12] = fenshi_kline_switch_width;
        dimensionSizes[13] = fenshi_kline_switch_height;
        dimensionSizes[14] = curvegraph_left_margin;
        dimensionSizes[15] = curvegraph_width;
        dimensionSizes[16] = curvegraph_height;
        dimensionSizes[17] = curvegraph_topmargin;
        dimensionSizes[18] = curve_text_topmargin;
        // Index 19 is skipped here, matching INDEX_RESERVED.
        dimensionSizes[20] = curve_time_padding;
        dimensionSizes[21] = curve_hk_tip_margin; //港股的提示
        dimensionSizes[22] = curve_layer_toppadding;
        dimensionSizes[23] = curve_layer_bottompadding;
        dimensionSizes[24] = curve_text_toppaddind;
        dimensionSizes[25] = curve_text_bottompadding;
        dimensionSizes[26] = fenshi_headLine_large;
        dimensionSizes[27] = fenshi_headLine_middle;
        dimensionSizes[28] = land_curve_left_margin;

        dimensionSizes[29] = land_curve_up_datatext_margintop;
        dimensionSizes[30] = land_curve_up_curvegraph_margintop;
        dimensionSizes[31] = land_curve_down_datatext_margintop;
        dimensionSizes[32] = land_curve_down_curvegraph_margintop;
        dimensionSizes[33] = land_curve_down_curvegraph_marginbottom;

        dimensionSizes[34] = land_curve_up_datatext_margintop_kline;
        dimensionSizes[35] = land_curve_up_curvegraph_margintop_kline;
        dimensionSizes[36] = land_curve_down_datatext_margintop_kline;
        dimensionSizes[37] = land_curve_down_curvegraph_margintop_kline;
        dimensionSizes[38] = land_curve_down_curvegraph_marginbottom_kline;

        dimensionSizes[39] = land_curve_up_hk_refresh_time_margintop;
        dimensionSizes[40] = land_curve_up_hk_refresh_time_marginbottom;
        dimensionSizes[41] = land_curve_down_hk_datatext_margintop;

        dimensionSizes[42] = land_curve_graph_metal_margintop;
        dimensionSizes[43] = land_curve_graph_metal_marginbottom;

        dimensionSizes[44] = land_curve_scale_text_size;

        dimensionSizes[45] = land_curve_right_margin;
        dimensionSizes[46] = land_curve_hk_refreshbtn_offsety;

        dimensionSizes[47] = dp8;
        dimensionSizes[48] = K92_NEWS_WARRANT_TICK_RIGHT_WIDTH;
        dimensionSizes[49] = dp9;
        dimensionSizes[50] = dp_4;
        dimensionSizes[51] = font24; //font24
        dimensionSizes[52] = font20; //font20

        // Only these three ids get codes; curveTitles below covers the same three plus four more.
        curveCodes.put(7131, "ddjl");
        curveCodes.put(7140, "zlld");
        curveCodes.put(7101, "xfxg");

        // Keys 0 to 6 equal PERIOD_ONE_MINUTE through PERIOD_ONE_WEEK, so
        // periodNames.get(PERIOD_ONE_DAY) yields "oneday".
        periodNames.put(0, "onem");
        periodNames.put(1, "fivem");
        periodNames.put(2, "fifteenm");
        periodNames.put(3, "halfh");
        periodNames.put(4, "oneh");
        periodNames.put(5, "oneday");
        periodNames.put(6, "oneweek");


        // Calls getString once per id at initialization, so a changed resource string is not
        // picked up later.
        curveTitles.put(7131, res.getString(R.string.xg_ddxg));
        curveTitles.put(7140, res.getString(R.string.xg_zlld));
        curveTitles.put(7101, res.getString(R.string.xg_xfxg));
        //云选股
        curveTitles.put(7136, res.getString(R.string.xg_yunxg));
        curveTitles.put(7137, res.getString(R.string.xg_yunxg));
        curveTitles.put(7139, res.getString(R.string.xg_yunxg));
        curveTitles.put(7138, res.getString(R.string.xg_yunxg));
    }

    /**
     * Every type-based predicate in this class reaches the config through this call, so an
     * unconfigured id makes all of them throw NullPointerException with the id in the message.
     */
    public static int getCurveType(int curveId) {
        CurveXmlConfig curveXmlConfig = CurveXmlParser.getInstance().getConfigs().get(curveId);
        if (curveXmlConfig == null) {
            throw new NullPointerException("CurveConfig_getCurveType():curveXmlConfig is null, your rid=" + curveId + " may be wrong or not config!");
        }
        return curveXmlConfig.getCurvetype();
    }

    /**
     * 按曲线分组取布局，bar与group48的布局首次使用时创建并缓存
     */
    public static CurveLayout getCurveLayout(int curveId) {
        // Group comes from the config type, so this throws for an unconfigured id just as
        // getCurveType does.
        int group = getCurveGroup(curveId);
        CurveLayout layout = layoutCache.get(group);
        // Only two groups are built here on first use and cached for later calls; any other group
        // returns whatever layoutCache holds for it, which is null since nothing else writes the
        // cache.
        if (group == KIND_BAR) {
            if (layout == null) {
                // The first argument and the array length differ between the two built layouts (2
                // with six entries, 1 with four entries); CurveLayout's code decides what they
                // mean.
                layout = new CurveLayout(2, new int[]{1, 2, 2, 2, 2, 2});
                layoutCache.put(group, layout);
            }
        } else if (group == KIND_GROUP48 && layout == null) {
            layout = new CurveLayout(1, new int[]{1, 4, 4, 4});
            layoutCache.put(group, layout);
        }
        // May be null; callers must handle a group that has no layout.
        return layout;
    }

    public static int getCurveGroup(int curveId) {
        // Clears the low four bits but keeps everything above them; for example type 0x23 gives
        // 0x20 (KIND_BAR), while 0x223 gives 0x220, which equals no KIND_* group constant.
        return (getCurveType(curveId) >> 4) << 4;
    }

    /**
     * 是否为k线
     */
    public static boolean isKindKline(int rid) {
        // Tests only bit 0x200, so a type with category 0x300 also counts as K-line, while
        // KIND_SPECIAL 0x500 does not, because 0x500 & 0x200 is 0.
        final boolean kindKline = (getCurveType(rid) & KIND_KLINE) == KIND_KLINE;
        return kindKline;
    }

    /**
     * 是否为flag类型
     */
    public static boolean isKindFlag(int rid) {
        // Needs both bits 0x40 and 0x20; for example 0x70 & 0x60 is 0x60 and counts as flag, while
        // 0x40 & 0x60 is 0x40 and does not.
        return (getCurveType(rid) & KIND_FLAG) == KIND_FLAG;
    }

    /**
     * 是否为分时
     */
    public static boolean isKindTime(int rid) {
        // Bit 0x4 only; it may be combined with the main or secondary bits, which isL2TechRid
        // depends on.
        return (getCurveType(rid) & KIND_TIME) == KIND_TIME;
    }

    /**
     * 是否为主曲线
     */
    public static boolean isKindMain(int rid) {
        // Bit 0x1 only; isNotMain is its exact negation, and both throw for an unconfigured id.
        return (getCurveType(rid) & KIND_MAIN) == KIND_MAIN;
    }

    public static boolean isPlainCurve(int curveId) {
        // Stays false if any check throws, so an unconfigured id is reported as not plain instead
        // of failing. Each isKind* call reloads the type from the config.
        boolean isPlain = false;
        try {
            isPlain = (isKindMain(curveId) && !isKindDivider(curveId)
                    && !isKindOverlay(curveId) && !isKindIndex(curveId)
                    && !isKindTime(curveId) && !isKindPanel(curveId));
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers cannot tell a missing config from
            // a curve that is simply not plain.
            Logger2.logError(e);
        }
        return isPlain;
    }

    public static boolean isKindIndex(int rid) {
        // Needs both bits 0x80 and 0x10; for example 0xB0 & 0x90 is 0x90 and counts as index,
        // while 0xA0 & 0x90 is 0x80 and does not.
        return (getCurveType(rid) & 0x90) == KIND_INDEX;
    }

    /**
     * KindOverlay
     */
    public static boolean isKindOverlay(int rid) {
        // Compares the whole category field, so only category exactly 0x100 matches; 0x300 gives
        // 0x300 and is not overlay, even though it passes isKindKline.
        return (getCurveType(rid) & 0xF00) == KIND_OVERLAY;
    }

    /**
     * KindSpecial
     */
    public static boolean isKindSpecial(int rid) {
        // Exact match on category 0x500 after masking, so 0x500 plus any low bits still counts as
        // special.
        return (getCurveType(rid) & 0xF00) == KIND_SPECIAL;
    }

    /**
     * 科创板盘后分时的rid
     */
    public static final int RID_KCB_PANHOU = 84;

    /**
     * 是否为科创板盘后分时
     */
    public static boolean isKcbPanhouType(int rid) {
        // A plain id comparison with no config lookup, so it never throws.
        return rid == RID_KCB_PANHOU;
    }

    /**
     * 五日分时的曲线id，与 CurveLayoutRegistry 中各市场的五日分时id一致
     */
    public static final int[] FIVEDAY_FENSHI_RIDS = new int[]{
            CurveLayoutRegistry.FIVEDAY_GG_ID, CurveLayoutRegistry.FIVEDAY_GG_B_ID,
            CurveLayoutRegistry.FIVEDAY_GZ_ID, CurveLayoutRegistry.FIVEDAY_HK_ID,
            CurveLayoutRegistry.FIVEDAY_AM_ID, CurveLayoutRegistry.FIVEDAY_HK_GZ_ID,
            CurveLayoutRegistry.FIVEDAY_GUOZHAI_ID, CurveLayoutRegistry.FIVEDAY_GG_QQ_ID,
            CurveLayoutRegistry.FIVEDAY_GJS_A_ID, CurveLayoutRegistry.FIVEDAY_GJS_B_ID,
            CurveLayoutRegistry.FIVEDAY_GJS_C_ID, CurveLayoutRegistry.FIVEDAY_GJS_D_ID};

    /**
     * 是否为五日分时
     */
    public static boolean isFiveDayFenshi(int rid) {
        // Linear scan over the fixed id list with no config lookup; it behaves the same as
        // contains(FIVEDAY_FENSHI_RIDS, rid).
        for (int fiveDayRid : FIVEDAY_FENSHI_RIDS) {
            if (fiveDayRid == rid) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotMain(int rid) {
        return !isKindMain(rid);
    }

    /**
     * 是否为附图
     */
    public static boolean isKindSecondary(int rid) {
        // Bit 0x2 only; the combined predicates below pair it with the main and K-line bits.
        return (getCurveType(rid) & KIND_SECONDARY) == KIND_SECONDARY;
    }

    /**
     * 是否为 附图 k线
     */
    public static boolean isSecondaryKline(int rid) {
        // Each part calls getCurveType again, so one call makes two config lookups.
        return isKindSecondary(rid) && isKindKline(rid);

    }

    /**
     * 是否为 附图 主曲线 且非k线
     */
    public static boolean isSecondaryMain(int rid) {
        // True only when bits 0x2 and 0x1 are set and bit 0x200 is clear; for example 0x43
        // qualifies, 0x243 does not.
        return isKindSecondary(rid) && isKindMain(rid) && !isKindKline(rid);
    }

    /**
     * 是否为 附图 非主曲线
     */
    public static boolean isSecondaryNonMain(int rid) {
        // Secondary bit set and main bit clear, regardless of the K-line bit.
        return isKindSecondary(rid) && isNotMain(rid);
    }

    /**
     * 是否为 group64 系列曲线
     */
    public static boolean isKindGroup64(int rid) {
        // Same low-nibble clearing as getCurveGroup, so 0x41 to 0x4F match but 0x141 gives 0x140
        // and does not.
        return ((getCurveType(rid) >> 4) << 4) == KIND_GROUP64;
    }

    /**
     * 是否为 group64 系列曲线 属性为主曲线
     */
    public static boolean isMainGroup64(int rid) {
        // Order of the two checks doesn't change the result; both read the same config type.
        return isKindMain(rid) && isKindGroup64(rid);
    }

    /**
     * 是否为 group64 系列曲线 属性为非主曲线
     */
    public static boolean isNonMainGroup64(int rid) {
        return isNotMain(rid) && isKindGroup64(rid);
    }


    /**
     * KindDivider
     */
    public static boolean isKindDivider(int rid) {
        // Tests only bit 0x80, so the index (0x90) and panel (0xA0) group values also satisfy it;
        // in isPlainCurve this single check already rules those types out.
        return (getCurveType(rid) & 0x80) == KIND_DIVIDER;
    }

    public static boolean isKindGroup16(int rid) {
        // Only types 0x10 to 0x1F match; any bit above 0xFF changes the cleared value and stops
        // the match.
        return ((getCurveType(rid) >> 4) << 4) == KIND_GROUP16;
    }

    public static boolean isKindGroup48(int rid) {
        // Matches the same group that getCurveLayout builds the four-entry layout for.
        return ((getCurveType(rid) >> 4) << 4) == KIND_GROUP48;
    }


    public static boolean isKindBar(int rid) {
        // Matches the group that getCurveLayout builds the six-entry layout for.
        return ((getCurveType(rid) >> 4) << 4) == KIND_BAR;
    }

    public static boolean isKindPanel(int rid) {
        // Needs both bits 0x80 and 0x20; for example 0xE0 & 0xA0 is 0xA0 and counts, while 0x90 &
        // 0xA0 is 0x80 and does not.
        return (getCurveType(rid) & 0xA0) == KIND_PANEL;
    }

    public static boolean isNonSecondaryKline(int rid) {
        // True for a K-line type whose secondary bit 0x2 is clear, whatever its main bit.
        return !isKindSecondary(rid) && isKindKline(rid);

    }

    /**
     * 是否为 主图 主曲线 且非k线
     */
    public static boolean isNonSecondaryMain(int rid) {
        // Mirror of isSecondaryMain with the secondary bit required clear; 0x41 qualifies, 0x43
        // does not.
        return !isKindSecondary(rid) && isKindMain(rid) && !isKindKline(rid);
    }


    /**
     * 是否为 主图 非主曲线
     */

    public static boolean isNonSecondaryNonMain(int rid) {
        // Both secondary and main bits clear; for example a type with low bits 0x4 qualifies.
        return !isKindSecondary(rid) && isNotMain(rid);
    }

    /**
     * 横屏分时的曲线id：CurveLayoutRegistry 中 *_fenshi_h 版式的id（getCurveIdsForType 的分时列）
     */
    public static final int[] LANDSCAPE_FENSHI_RIDS = new int[]{2215, 2306, 2224, 2234, 2339, 2341, 2354, 2363, 2385, 4007};

    /**
     * 横屏K线的曲线id：CurveLayoutRegistry 中 *_kline_h 版式的id（getCurveIdsForType 的K线列）
     */
    public static final int[] LANDSCAPE_KLINE_RIDS = new int[]{2217, 2307, 2226, 2343, 2345, 2355, 2364, 2387, 4008};

    public static boolean isLandscapeFenshi(int rid) {
        // Both landscape checks use fixed id lists only, so they never throw for unknown ids.
        return contains(LANDSCAPE_FENSHI_RIDS, rid);
    }

    public static boolean isLandscapeKline(int rid) {
        return contains(LANDSCAPE_KLINE_RIDS, rid);
    }

    /**
     * 切到K线页(2217)的曲线：与2217同组的个股横屏分时 2215、2306
     */
    public static boolean isSwitchToKlineRid(int rid) {
        // Both ids also appear in LANDSCAPE_FENSHI_RIDS, so these ids pass isLandscapeFenshi as
        // well.
        return rid == 2215 || rid == 2306;
    }

    /**
     * 切到分时页(2215)的曲线：与2215同组的个股横屏K线 2217、2307
     */
    public static boolean isSwitchToFenshiRid(int rid) {
        // Both ids also appear in LANDSCAPE_KLINE_RIDS.
        return rid == 2217 || rid == 2307;
    }

    // Not pinned by the tree: prev/next stock switching is kept on the landscape fenshi and K-line ids.
    public static boolean isSwitchStockRid(int rid) {
        // True for any id in either landscape list and false for all others, including the
        // five-day fenshi ids.
        return isLandscapeFenshi(rid) || isLandscapeKline(rid);
    }

    // Not pinned by the tree: the double tech panes (K-line plus two techs) are kept on the landscape K-line ids.
    public static boolean isDoubleTechRid(int rid) {
        return isLandscapeKline(rid);
    }

    /**
     * 分时图的二级指标：分时(time)类型的附图曲线
     */
    public static boolean isL2TechRid(int rid) {
        // Requires time bit 0x4 and secondary bit 0x2 together; two config lookups per call.
        return isKindTime(rid) && isKindSecondary(rid);
    }

    /**
     * 竞价(bid)走势：实时数据包，缓存键为 CurveDataHelper.getBidFileName
     */
    public static boolean isRealdataType(int rid) {
        // Same single-id test as isFixedLengthRid; changing one without the other would split
        // behaviour that currently always agrees.
        return rid == TechUnit.FSL_BID_RID;
    }

    /**
     * 竞价走势固定600个点（9:15-9:25 每秒一点）
     */
    public static boolean isFixedLengthRid(int rid) {
        // Compares the id only and does not count points; the fixed point count lives in whatever
        // code reads this flag.
        return rid == TechUnit.FSL_BID_RID;
    }

    // Not pinned by the tree: thin bars are kept on the dense fixed-length bid curve.
    public static boolean isThinBarRid(int rid) {
        // Chains to isFixedLengthRid, so it is true for exactly the same single id.
        return isFixedLengthRid(rid);
    }

    // Not pinned by the tree: the bid and KCB pan-hou fenshi, whose prices are not the index compensation case.
    public static boolean isNoCompensateRid(int rid) {
        // Two ids only: the bid id and RID_KCB_PANHOU; no config lookup.
        return rid == TechUnit.FSL_BID_RID || isKcbPanhouType(rid);
    }

    // Not pinned by the tree: the all-zero middle line is left out on the KCB pan-hou curve.
    public static boolean isNoZeroLineRid(int rid) {
        return isKcbPanhouType(rid);
    }

    // Not pinned by the tree: history requests are the forecast K-line ids (GainFormatUtil), which keep history and send an end time.
    public static boolean isHistoryType(int rid) {
        // Delegates wholly to GainFormatUtil, so its result follows that class's id list.
        return GainFormatUtil.isSpecialRequestType(rid);
    }

    // Not pinned by the tree: yidong data is bound to the landscape and five-day fenshi ids.
    public static boolean isYidongType(int rid) {
        // Union of the landscape fenshi list and the five-day list; landscape K-line ids return
        // false.
        return isLandscapeFenshi(rid) || isFiveDayFenshi(rid);
    }

    // Not pinned by the tree: the "data finished" tip is left out on the small 短线精灵 K-line.
    public static boolean isEndTipDisabled(int rid) {
        // A single-id comparison against the constant from TechUnit.
        return rid == TechUnit.DXJL_KLINE_RID;
    }

    // Not pinned by the tree: page statistics are skipped on the embedded self-code DP and 短线精灵 curves.
    public static boolean isSkipCbasRid(int rid) {
        // True for exactly two ids, one from CurveUnit and one from TechUnit.
        return rid == CurveUnit.SELF_CODE_DP_RID || rid == TechUnit.DXJL_KLINE_RID;
    }

    // Not pinned by the tree: the volume tech is hidden under overlay curves (KIND_OVERLAY).
    public static boolean isVolumeHiddenTech(int rid) {
        // Unlike the list-based checks, this goes through getCurveType and throws for an
        // unconfigured id.
        return isKindOverlay(rid);
    }

    // Not pinned by the tree: value display mode is kept on index curves (KIND_INDEX).
    public static boolean isValueDisplayTech(int rid) {
        // Uses the 0x90 two-bit test, so it carries the same edge cases as isKindIndex and also
        // throws for an unconfigured id.
        return isKindIndex(rid);
    }

    public static boolean contains(int[] rids, int rid) {
        // Linear scan that returns at the first match; an empty array returns false, and a null
        // array throws NullPointerException when the loop starts.
        for (int item : rids) {
            if (item == rid) {
                return true;
            }
        }
        return false;
    }

}
