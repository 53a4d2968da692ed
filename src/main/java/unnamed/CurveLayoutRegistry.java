/*
 * Maps curve pages to layout resources and sorts numeric stock types into groups.
 * getCurveIdsForType turns a stuff type into three curve ids (fenshi, K-line, five-day, per its
 * javadoc). getCurveLayout and getHeadlineLayout look those ids up in two static SparseIntArray
 * tables that the static block fills once. Other helpers parse type and market strings, test type
 * sets and pick a category number. Two of them walk a Vector of Components and read tech ids from
 * curve views and tab layouts. All state is static and public, so callers need no instance.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.fenshitab.TabLayout;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.Vector;

/**
 * 处理曲线图切换和全屏切换的公共类
 */
public class CurveLayoutRegistry {
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;

    public static final int TYPE_C = 2;

    /**
     * normalizeMarket writes this into EQBasicStockInfo.mMarket when the market is not an integer
     * string. It parses as an int itself, so a normalized record passes isValidMarketId
     * afterwards.
     */
    public static final String INVALID_MARKET = "-1";

    /**
     * Each five-day id is the third element of some array from getCurveIdsForType, except
     * FIVEDAY_GJS_A_ID and FIVEDAY_GJS_B_ID. All twelve have a headline entry. All but
     * FIVEDAY_GG_B_ID, FIVEDAY_GJS_A_ID and FIVEDAY_GJS_B_ID have a body layout in
     * sFensiLayoutResIdMap.
     */
    public static final int FIVEDAY_GG_ID = 2410;
    public static final int FIVEDAY_GZ_ID = 2412;
    public static final int FIVEDAY_HK_ID = 2413;
    public static final int FIVEDAY_AM_ID = 2414;
    public static final int FIVEDAY_HK_GZ_ID = 2415;
    public static final int FIVEDAY_GUOZHAI_ID = 2416;
    public static final int FIVEDAY_GG_B_ID = 2411;
    public static final int FIVEDAY_GG_QQ_ID = 2417;
    public static final int FIVEDAY_GJS_A_ID = 2419;
    public static final int FIVEDAY_GJS_B_ID = 2420;
    public static final int FIVEDAY_GJS_C_ID = 2418;
    public static final int FIVEDAY_GJS_D_ID = 2421;
    /**
     * isSupportedType accepts these codes by a linear scan, so order does not matter. A code
     * absent here, such as 19, is rejected.
     */
    public static final int[] supportedTypes = new int[]{
            22,
            18,
            17,
            33,
            34
    };
    // 曲线id -> 曲线版式
    public static SparseIntArray sFensiLayoutResIdMap = new SparseIntArray();
    // 曲线id -> 头部版式
    public static SparseIntArray sTechLayoutResIdMap = new SparseIntArray();

    static {
        // Each curve id is put once, so no later put overwrites an earlier one. Several ids share
        // one layout, for example 2215 and 2306, or 2410 and 2417. For any key not put here,
        // SparseIntArray.get returns 0.
        sFensiLayoutResIdMap.put(2215, R.layout.curveview_gg_fenshi_h_new);
        sFensiLayoutResIdMap.put(2306, R.layout.curveview_gg_fenshi_h_new);
        sFensiLayoutResIdMap.put(2307, R.layout.curveview_gg_kline_h_new);
        sFensiLayoutResIdMap.put(2217, R.layout.curveview_gg_kline_h_new);
        sFensiLayoutResIdMap.put(2339, R.layout.curveview_hk_fenshi_h);
        sFensiLayoutResIdMap.put(2343, R.layout.curveview_hk_kline_h);
        sFensiLayoutResIdMap.put(2341, R.layout.curveview_hk_dp_fenshi_h);
        sFensiLayoutResIdMap.put(2345, R.layout.curveview_hk_dp_kline_h);
        sFensiLayoutResIdMap.put(2354, R.layout.curveview_metal_dp_fenshi_h);
        sFensiLayoutResIdMap.put(2355, R.layout.curveview_metal_dp_kline_h);
        sFensiLayoutResIdMap.put(2363, R.layout.curveview_us_fenshi_h);
        sFensiLayoutResIdMap.put(2364, R.layout.curveview_us_kline_h);
        sFensiLayoutResIdMap.put(2226, R.layout.curveview_dp_kline_h_new);
        sFensiLayoutResIdMap.put(2224, R.layout.curveview_dp_fenshi_h_new);
        sFensiLayoutResIdMap.put(4007, R.layout.curveview_qiquan_fenshi_h_new);
        sFensiLayoutResIdMap.put(4008, R.layout.curveview_qiquan_kline_h_new);
        sFensiLayoutResIdMap.put(2385, R.layout.curveview_guozhai_fenshi_h_new);
        sFensiLayoutResIdMap.put(2387, R.layout.curveview_guozhai_kline_h_new);
        sFensiLayoutResIdMap.put(2410, R.layout.page_gg_fiveday_fenshi);
        sFensiLayoutResIdMap.put(2412, R.layout.page_gz_fiveday_fenshi);
        sFensiLayoutResIdMap.put(2413, R.layout.page_gg_fiveday_fenshi_hk);
        sFensiLayoutResIdMap.put(2414, R.layout.page_gg_fiveday_fenshi_am);
        sFensiLayoutResIdMap.put(2415, R.layout.page_gg_fiveday_fenshi_hk_gz);
        sFensiLayoutResIdMap.put(2416, R.layout.page_gg_fiveday_fenshi_guozhai);
        sFensiLayoutResIdMap.put(2417, R.layout.page_gg_fiveday_fenshi);
        sFensiLayoutResIdMap.put(2421, R.layout.page_gjs_fiveday_fenshi);
        sFensiLayoutResIdMap.put(2418, R.layout.page_gjs_fiveday_fenshi);
        sFensiLayoutResIdMap.put(2234, R.layout.curveview_a50_fenshi_h_new);

        // Headline layouts use the same curve ids as keys. Every first id that getCurveIdsForType
        // can return (2215, 2224, 2234, 2339, 2341, 2354, 2363, 2385, 4007) has an entry here, so
        // getHeadlineLayout finds one for any stuff type.
        sTechLayoutResIdMap.put(2234, R.layout.component_stock_fenshi_gz_headline);
        sTechLayoutResIdMap.put(2341, R.layout.component_stock_fenshi_gz_headline);
        sTechLayoutResIdMap.put(2339, R.layout.component_stock_hk_fenshi_headline);
        sTechLayoutResIdMap.put(2354, R.layout.component_stock_fenshi_gjs_headline);
        sTechLayoutResIdMap.put(2363, R.layout.component_stock_fenshi_us_headline);
        sTechLayoutResIdMap.put(4007, R.layout.component_stock_fenshi_ggqq_headline);
        sTechLayoutResIdMap.put(2385, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(2215, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(2306, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(2224, R.layout.component_stock_fenshi_gz_headline);

        // 五日分时的头部版式
        sTechLayoutResIdMap.put(FIVEDAY_GG_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_HK_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GG_B_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GZ_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_AM_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GUOZHAI_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_HK_GZ_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GG_QQ_ID, R.layout.component_stock_fenshi_ggqq_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GJS_D_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GJS_A_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GJS_B_ID, R.layout.component_stock_fenshi_headline);
        sTechLayoutResIdMap.put(FIVEDAY_GJS_C_ID, R.layout.component_stock_fenshi_headline);

    }

    /**
     * Parses the type as a decimal int and delegates to supportsFiveDay(int). A null or
     * non-numeric string makes Integer.parseInt throw NumberFormatException, which maps to false.
     * So "abc" and "41" give false, while "17" gives true.
     */
    public static boolean supportsFiveDay(String stuffType) {
        try {
            int instId = Integer.parseInt(stuffType);
            return supportsFiveDay(instId);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Picks one of the type's three curve ids and maps it to a body layout. position must be 0, 1
     * or 2, or the array index throws. Example: stuffId 41 gives {2354, 2355, 2411}. Position 1
     * yields the layout for 2355, while position 2 yields 0 because 2411 has no entry in
     * sFensiLayoutResIdMap.
     */
    public static int getCurveLayout(int stuffId, int position) {
        int[] resIds = getCurveIdsForType(stuffId);
        return sFensiLayoutResIdMap.get(resIds[position]);
    }

    /**
     * Direct lookup by curve id; returns 0 for any id the static block did not put.
     */
    public static int getCurveLayoutId(int curveId) {
        return sFensiLayoutResIdMap.get(curveId);
    }

    /**
     * 返回分时、K线、五日分时的曲线id
     */
    public static int[] getCurveIdsForType(int stuffId) {
        // A new three-element array is built on every call, so a caller can keep or change it
        // without touching other callers. Type 129, and any type not listed, falls to {2215, 2217,
        // FIVEDAY_GG_ID}.
        int[] resIdArr;
        switch (stuffId) {
            case 185:
            case 186:
            case 188:
            case 189:
            case 169:
            case 170:
            case 171:
                resIdArr = new int[]{2363, 2364, FIVEDAY_AM_ID};
                break;
            case 16:
            case 24:
            case 32:
            case 48:
            case 88:
            case 144:
            case 208:
            case 216:
                resIdArr = new int[]{2224, 2226, FIVEDAY_GZ_ID};
                break;
            case 217:
                // 217 pairs its own fenshi id 2234 with the K-line id 2226, which the group above
                // also uses, and with FIVEDAY_GJS_C_ID.
                resIdArr = new int[]{2234, 2226, FIVEDAY_GJS_C_ID};
                break;
            case 19:
            case 35:
                resIdArr = new int[]{2385, 2387, FIVEDAY_GUOZHAI_ID};
                break;
            case 41:
                resIdArr = new int[]{2354, 2355, FIVEDAY_GG_B_ID};
                break;
            case 57:
            case 233:
                resIdArr = new int[]{4007, 4008, FIVEDAY_GG_QQ_ID};
                break;
            case 65:
                resIdArr = new int[]{2215, 2217, FIVEDAY_GJS_D_ID};
                break;
            case 73:
            case 153:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
                resIdArr = new int[]{2339, 2343, FIVEDAY_HK_ID};
                break;
            case 176:
                resIdArr = new int[]{2341, 2345, FIVEDAY_HK_GZ_ID};
                break;
            case 182:
                // Uses the HK fenshi id with the HK K-line id 2343.
                resIdArr = new int[]{2339, 2343, FIVEDAY_HK_ID};
                break;
            case 129:
                resIdArr = new int[]{2215, 2217, FIVEDAY_GG_ID};
                break;
            default:
                resIdArr = new int[]{2215, 2217, FIVEDAY_GG_ID};
                break;

        }
        return resIdArr;
    }

    /**
     * Uses only the first (fenshi) id of the type's triple. Example: stuffId 176 gives 2341, which
     * maps to component_stock_fenshi_gz_headline. An unlisted type gives 2215 and
     * component_stock_fenshi_headline.
     */
    public static int getHeadlineLayout(int stuffId) {
        int[] resIds = getCurveIdsForType(stuffId);
        return sTechLayoutResIdMap.get(resIds[0]);
    }

    /**
     * Denies five-day support only for 24, 208, 41, 81 and 218. Every other value is accepted,
     * including types getCurveIdsForType does not list.
     */
    public static boolean supportsFiveDay(int inTypes) {
        return inTypes != 24 && inTypes != 208 && inTypes != 41 && inTypes != 81 && inTypes != 218;
    }

    /**
     * 查看当前曲线界面支持的指标
     *
     * @param mCurveViews 当前曲线界面的组件列表
     */
    public static String describeCurveComponents(Vector<Component> mCurveViews) {
        // A null list yields null rather than a string.
        if (mCurveViews != null) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0, count = mCurveViews.size(); i < count; i++) {
                Component component = mCurveViews.elementAt(i);
                // For a curve surface view, the loop reads only the first TechUnit among the root
                // group's children and breaks there. childCount comes from getChildCount while the
                // nodes come from getChilds, so that list must hold at least childCount entries.
                if (component instanceof CurveSurfaceView) {
                    CurveViewGroup rootGroup = ((CurveSurfaceView) component).getCurveRootView();
                    int childCount = rootGroup.getChildCount();
                    List<CurveNode> childs = rootGroup.getChilds();
                    for (int k = 0; k < childCount; k++) {
                        CurveNode child = childs.get(k);
                        if (child instanceof TechUnit) {
                            ((TechUnit) child).getCurrentTechId();
                            break;
                        }
                    }
                }
                // Tab layouts are read only while VISIBLE; GONE and INVISIBLE tabs are skipped.
                if (component instanceof TabLayout) {
                    TabLayout tabLayout = (TabLayout) component;
                    if (tabLayout.getVisibility() == View.VISIBLE) {
                        tabLayout.getCbasId();
                    }
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 查看当前界面的指标的技术线
     *
     * @param mCurveViews 当前曲线界面的组件列表
     */
    public static String describeCurveTechs(Vector<Component> mCurveViews) {
        // Same walk as describeCurveComponents, limited to curve surface views; TabLayout
        // components are not visited.
        if (mCurveViews != null) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0, count = mCurveViews.size(); i < count; i++) {
                Component component = mCurveViews.elementAt(i);
                if (component instanceof CurveSurfaceView) {
                    CurveViewGroup rootGroup = ((CurveSurfaceView) component).getCurveRootView();
                    int childCount = rootGroup.getChildCount();
                    List<CurveNode> childs = rootGroup.getChilds();
                    for (int k = 0; k < childCount; k++) {
                        CurveNode child = childs.get(k);
                        if (child instanceof TechUnit) {
                            ((TechUnit) child).getCurrentTechId();
                            break;
                        }
                    }
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 生成以 kxian. 开头的标识
     *
     * @param mCurveViews 当前曲线界面的组件列表
     * @param stockInfo   当前股票
     */
    public static String buildKxianPrefix(Vector<Component> mCurveViews, EQBasicStockInfo stockInfo) {
        // A null component list yields null; otherwise the result starts with the "kxian." prefix.
        if (mCurveViews == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder().append("kxian.");
        MyTechDataManager.getInstance();
        MiddlewareProxy.getmRuntimeDataManager();
        return sb.toString();
    }

    // 是否为支持的类型
    public static boolean isSupportedTypeString(String miMarketId) {
        // Same parse-then-check pattern as supportsFiveDay(String). "22" gives true, "19" gives
        // false, and a null or non-numeric string gives false.
        try {
            int stuffType = Integer.parseInt(miMarketId);
            return isSupportedType(stuffType);
        } catch (NumberFormatException nfe) {
            return false;
        }
    }


    /**
     * Changes the given record in place and ignores a null record. Example: an mMarket of "abc" or
     * null becomes INVALID_MARKET, while "-1" or "176" stays as it is.
     */
    public static void normalizeMarket(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        if (!isValidMarketId(stockInfo.mMarket)) {
            stockInfo.mMarket = INVALID_MARKET;
        }
    }

    /**
     * Accepts any string Integer.parseInt can read, negative values included. Surrounding
     * whitespace or values beyond int range fail and are logged under the LandScapeCurvePage tag.
     */
    public static boolean isValidMarketId(String miMarketId) {
        if (miMarketId == null) {
            return false;
        }
        try {
            Integer.parseInt(miMarketId); // must be int

            return true;
        } catch (NumberFormatException e) {
            AppLogger.log("LandScapeCurvePage", "the marketid is invalid :" + miMarketId);
            return false;
        }
    }

    public static boolean isSupportedType(int inType) {
        for (int i = 0; i < supportedTypes.length; i++) {
            if (supportedTypes[i] == inType) {
                return true;
            }
        }
        return false;
    }

    /**
     * determines the broad category of stock type
     */
    public static int getMarketCategory(int stuffType) {
        // Listed cases return fixed category numbers. For a type not listed,
        // MarketUtils.isBjsMarket is checked on its decimal string, giving 19 if it accepts and 1
        // if not. Example: 150 gives 10, 182 gives 2, and an unlisted type gives 19 or 1.
        switch (stuffType) {
            case 150:
            case 145:
            case 146:
                return 10;
            case 151:
                return 19;
            case 188:
            case 189:
            case 168:
            case 169:
            case 170:
            case 171:
            case 184:
            case 185:
            case 186:
                return 3;
            case 16:
            case 48:
            case 32:
                return 4;
            case 17:
            case 18:
            case 21:
            case 22:
            case 33:
            case 34:
                return 1;
            case 19:
            case 20:
            case 35:
            case 36:
                return 5;
            case 57:
            case 233:
                return 6;
            case 73:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
                return 2;
            case 88:
            case 216:
                return 12;
            case 120:
                return 11;
            case 129:
                return 9;
            case 153:
                return 17;
            case 217:
                return 8;
            case 65:
            case 66:
            case 67:
                return 14;
            case 97:
            case 98:
            case 99:
                return 16;
            case 144:
                // 144 is the only case that depends on runtime state: 11 when
                // MiddlewareProxy.isSupportXSBStaticZhishu() is true, otherwise 1.
                if (MiddlewareProxy.isSupportXSBStaticZhishu()) {
                    return 11;
                }
                return 1;
            case 176:
                return 13;
        }
        if (MarketUtils.isBjsMarket(String.valueOf(stuffType))) {
            return 19;
        } else {
            return 1;
        }
    }

    /**
     * 判断两组指标的 id 是否逐项相同
     *
     * @param localList 当前的指标列表
     * @param nextList  新的指标列表
     */
    public static boolean isSameLayoutList(List<LandScapeCurvePageContainer.TechItem> localList, List<LandScapeCurvePageContainer.TechItem> nextList) {
        // Both lists must be non-null, and only techId is compared. Order matters: ids [3, 5] and
        // [5, 3] are unequal, and two empty lists are equal.
        if (localList.size() != nextList.size()) {
            return false;
        }
        for (int i = 0; i < localList.size(); i++) {
            if (localList.get(i).techId != nextList.get(i).techId) {
                return false;
            }
        }
        return true;
    }
}
