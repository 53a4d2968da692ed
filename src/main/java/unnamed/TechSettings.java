/*
 * Turns stored technical-indicator parameters into editable setting rows for a settings screen,
 * and turns edited rows back into parameter maps. A static table, PARAM_DEFINITIONS, holds each
 * indicator's parameter names with their default, minimum and maximum. Its list order must match
 * the row order that buildTechSetting builds, because readTechParams, isParamInRange and
 * getTechStructParam all find a parameter by its position. getTechSetting and
 * getDefaultTechSetting pick a list of items from MyTechDataManager and pass it to
 * buildTechSetting; in the other direction, readTechParams and readKlineParams clamp each entered
 * number into its range and return a map keyed the way buildTechSetting reads it. showTechCache is
 * shared static state that getTechSetting refills or reuses, depending on its flag.
 */
package unnamed;

import android.app.Activity;
import android.widget.EditText;

import com.evtanix.android.component.IndexSettingParamItem;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Every member is static. The shared mutable state is showTechCache, plus the definition table
 * that the static initializer below fills.
 */
public class TechSettings {
    /**
     * Caps the number of rows the KLINE branch of buildTechSetting builds. The VOL and CHENGJIAOE
     * branches use their own literal cap of 5 instead.
     */
    public static final int MAX_PARAMS_LIMIT = 6;
    /**
     * Key of the KLINE entry in PARAM_DEFINITIONS and of the KLINE branch in buildTechSetting. Its
     * single definition bounds every PERIODn value that readKlineParams writes.
     */
    public static final String KLINE_KEY = "KLINE";
    /**
     * Joined with a row position to form the keys PERIOD0, PERIOD1 and so on. For example,
     * "PERIOD" + 0 gives "PERIOD0", the same text as PERIOD0_KEY. readKlineParams writes these
     * keys, and the KLINE, VOL and CHENGJIAOE branches read them back by the same position.
     */
    public static final String PERIOD_KEY_PREFIX = "PERIOD";
    /**
     * Marker key that readKlineParams stores, with value "1", when no row holds a usable number.
     * buildTechSetting checks for the same text "NONE" and then builds a setting that has no rows.
     */
    public static final String NONE_KEY = "NONE";

    /**
     * Range labels shown beside input fields. RANGE_1_300_DAYS and RANGE_2_100_DAYS are used in
     * buildTechSetting, while several branches write the same kind of text as literals.
     */
    public static final String RANGE_2_40_DAYS = "2~40日";
    public static final String RANGE_2_100_DAYS = "2~100日";
    public static final String RANGE_1_300_DAYS = "1~300日";

    /**
     * Log tag for every diagnostic line that getTechStructParam writes through Logger2.
     */
    public static final String TAG_GET_TECH_PARAM = "getTechStructParam";

    /**
     * DIF_S, DIF_L and DEA name the three MACD and MACDFS parameters, both in PARAM_DEFINITIONS
     * and in the stored maps that buildTechSetting reads.
     */
    public static final String DIF_SHORT_KEY = "DIF_S";//DIF短期周期
    public static final String DIF_LONG_KEY = "DIF_L";//DIF长期周期
    /**
     * PERIOD0 to PERIOD2 are the keys for RSI, BIAS and the single-period indicators. PERIOD0 is
     * also the only KLINE definition.
     */
    public static final String PERIOD1_KEY = "PERIOD1";
    public static final String PERIOD0_KEY = "PERIOD0";
    public static final String PERIOD2_KEY = "PERIOD2";
    public static final String DEA_KEY = "DEA";//MACD
    /**
     * Matched without regard to case in buildTechSetting, where SAR gets only a description and no
     * editable rows, although PARAM_DEFINITIONS still lists one period for it.
     */
    public static final String SAR_KEY = "SAR";

    /**
     * Maps an indicator key to its ordered parameter definitions. Position i in each list must
     * correspond to row i built by buildTechSetting and to row i of the list passed to
     * readTechParams. Lookups use the exact, case-sensitive key, so a name such as "macd" finds no
     * entry here.
     */
    public static final HashMap<String, ArrayList<ParamDefinition>>
            PARAM_DEFINITIONS = new HashMap<String, ArrayList<ParamDefinition>>();

    /**
     * Holds the show list copied by the most recent getTechSetting call with isNativDate false.
     * Calls with true reuse whatever it holds, which is empty until the first refill.
     */
    public static LinkedList<MyTechDataManager.TechItem> showTechCache;

    /**
     * Returns false for null and for the listed indicators, which have no editable parameters in
     * readTechParams. Every other name counts as standard, including unknown ones. Upper-casing
     * with the device's default locale makes the check case-insensitive, so "sar" and "Sar" both
     * give false.
     */
    public static boolean isStandardTech(String techName) {
        if (techName == null) {
            return false;
        }
        techName = techName.toUpperCase(Locale.getDefault());
        if ("SAR".equals(techName)
                || "SQDB".equals(techName)
                || "DPQYB".equals(techName)
                || "DDJL".equals(techName)
                || "ZLMM".equals(techName)
                || "BBD".equals(techName)
                || "MACD_CLOUD".equals(techName)
                || "KDJ_CLOUD".equals(techName)
                || "WR_CLOUD".equals(techName)
                || "RSI_CLOUD".equals(techName)
                || "DDJE".equals(techName)) {
            return false;
        }
        return true;
    }

    static {
        // Each ParamDefinition takes a name and three numbers, read here as default, minimum and
        // maximum. This order matches the range labels in buildTechSetting: DIF_S (12, 5, 40)
        // pairs with "5~40日", and ARBR M3 (150, 100, 200) pairs with "100~200日". A new list is
        // created for each indicator, so no two keys share a list object.
        ArrayList<ParamDefinition> params;
        params = new ArrayList<>();
        // KLINE has one definition, and readKlineParams applies it to every row, clamping each
        // entered period to 1..1000. VOL and CHENGJIAOE use the same bounds because readTechParams
        // sends them through readKlineParams.
        params.add(new ParamDefinition(PERIOD0_KEY, 0, 1, 1000));
        PARAM_DEFINITIONS.put(KLINE_KEY, params);

        params = new ArrayList<>();
        // The order DIF_S, DIF_L, DEA matches the three MACD rows built in buildTechSetting. So
        // readTechParams clamps row 0 to 5..40, row 1 to 10..100 and row 2 to 2..40.
        params.add(new ParamDefinition(DIF_SHORT_KEY, 12, 5, 40));
        params.add(new ParamDefinition(DIF_LONG_KEY, 26, 10, 100));
        params.add(new ParamDefinition(DEA_KEY, 9, 2, 40));
        PARAM_DEFINITIONS.put("MACD", params);

        params = new ArrayList<>();
        // Order is K, D, J. K allows 1..100, while D and J allow 2..40, matching the range labels
        // on the KDJ rows.
        params.add(new ParamDefinition("K", 9, 1, 100));
        params.add(new ParamDefinition("D", 3, 2, 40));
        params.add(new ParamDefinition("J", 3, 2, 40));
        PARAM_DEFINITIONS.put("KDJ", params);

        params = new ArrayList<>();
        // Three values bounded to 2..120, in the same N, M1, M2 order as the ENE rows.
        params.add(new ParamDefinition("N", 10, 2, 120));
        params.add(new ParamDefinition("M1", 11, 2, 120));
        params.add(new ParamDefinition("M2", 9, 2, 120));
        PARAM_DEFINITIONS.put("ENE", params);

        params = new ArrayList<>();
        // Three periods bounded to 2..100, in the PERIOD0, PERIOD1, PERIOD2 order that the RSI
        // rows read.
        params.add(new ParamDefinition(PERIOD0_KEY, 6, 2, 100));
        params.add(new ParamDefinition(PERIOD1_KEY, 12, 2, 100));
        params.add(new ParamDefinition(PERIOD2_KEY, 24, 2, 100));
        PARAM_DEFINITIONS.put("RSI", params);

        params = new ArrayList<>();
        // A single period bounded to 2..100, matching the one WR row.
        params.add(new ParamDefinition(PERIOD0_KEY, 10, 2, 100));
        PARAM_DEFINITIONS.put("WR", params);

        params = new ArrayList<>();
        // A single period with minimum 5, matching the "5~300日" label on the VR row.
        params.add(new ParamDefinition(PERIOD0_KEY, 26, 5, 300));
        PARAM_DEFINITIONS.put("VR", params);

        params = new ArrayList<>();
        // MD is row 0 and WIDTH is row 1. WIDTH is bounded to 1..10, so readTechParams stores an
        // entry of 15 as "10".
        params.add(new ParamDefinition("MD", 20, 5, 300));
        params.add(new ParamDefinition("WIDTH", 2, 1, 10));
        PARAM_DEFINITIONS.put("BOLL", params);

        params = new ArrayList<>();
        // Three periods bounded to 1..300, the same bound that RANGE_1_300_DAYS labels on each
        // BIAS row.
        params.add(new ParamDefinition(PERIOD0_KEY, 6, 1, 300));
        params.add(new ParamDefinition(PERIOD1_KEY, 12, 1, 300));
        params.add(new ParamDefinition(PERIOD2_KEY, 24, 1, 300));
        PARAM_DEFINITIONS.put("BIAS", params);

        params = new ArrayList<>();
        // The short period's minimum of 2 and the long period's minimum of 10 are the values the
        // DMA row labels show.
        params.add(new ParamDefinition("DDD_S", 10, 2, 500));
        params.add(new ParamDefinition("DDD_L", 50, 10, 500));
        params.add(new ParamDefinition("AMA", 10, 1, 500));
        PARAM_DEFINITIONS.put("DMA", params);

        params = new ArrayList<>();
        // A single period bounded to 2..100, which the CCI row labels with RANGE_2_100_DAYS.
        params.add(new ParamDefinition(PERIOD0_KEY, 14, 2, 100));
        PARAM_DEFINITIONS.put("CCI", params);

        params = new ArrayList<>();
        // Kept even though isStandardTech rejects SAR, so readTechParams never reads it.
        // isParamInRange and getTechStructParam can still reach this entry by key.
        params.add(new ParamDefinition(PERIOD0_KEY, 10, 1, 100));
        PARAM_DEFINITIONS.put("SAR", params);

        params = new ArrayList<>();
        // Two periods bounded to 1..300, in the M1, M2 order of the DMI rows.
        params.add(new ParamDefinition("M1", 14, 1, 300));
        params.add(new ParamDefinition("M2", 6, 1, 300));
        PARAM_DEFINITIONS.put("DMI", params);

        params = new ArrayList<>();
        // Four periods bounded to 1..300, in the P1 to P4 order of the four EXPMA rows.
        params.add(new ParamDefinition("P1", 5, 1, 300));
        params.add(new ParamDefinition("P2", 10, 1, 300));
        params.add(new ParamDefinition("P3", 20, 1, 300));
        params.add(new ParamDefinition("P4", 60, 1, 300));
        PARAM_DEFINITIONS.put("EXPMA", params);

        params = new ArrayList<>();
        // M1 has minimum 5, while M2 has minimum 1. The ASI row labels show the same difference.
        params.add(new ParamDefinition("M1", 26, 5, 300));
        params.add(new ParamDefinition("M2", 10, 1, 300));
        PARAM_DEFINITIONS.put("ASI", params);

        params = new ArrayList<>();
        // Each of the three has its own bounds. M2's maximum of 100 and M3's minimum of 100 meet
        // at 100, so 100 is valid for both.
        params.add(new ParamDefinition("M1", 26, 1, 300));
        params.add(new ParamDefinition("M2", 70, 1, 100));
        params.add(new ParamDefinition("M3", 150, 100, 200));
        PARAM_DEFINITIONS.put("ARBR", params);

        params = new ArrayList<>();
        // Four periods bounded to 1..300, in the M1 to M4 order of the BBI rows.
        params.add(new ParamDefinition("M1", 3, 1, 300));
        params.add(new ParamDefinition("M2", 6, 1, 300));
        params.add(new ParamDefinition("M3", 12, 1, 300));
        params.add(new ParamDefinition("M4", 24, 1, 300));
        PARAM_DEFINITIONS.put("BBI", params);

        params = new ArrayList<>();
        // Two periods bounded to 1..300, in the M1, M2 order of the TRIX rows.
        params.add(new ParamDefinition("M1", 12, 1, 300));
        params.add(new ParamDefinition("M2", 20, 1, 300));
        PARAM_DEFINITIONS.put("TRIX", params);

        params = new ArrayList<>();
        // Three periods bounded to 1..300, in the M1, M2, M3 order of the DPO rows.
        params.add(new ParamDefinition("M1", 20, 1, 300));
        params.add(new ParamDefinition("M2", 10, 1, 300));
        params.add(new ParamDefinition("M3", 6, 1, 300));
        PARAM_DEFINITIONS.put("DPO", params);

        params = new ArrayList<>();
        // Same names and bounds as MACD, but held in its own list, so a change to one entry's list
        // leaves the other unchanged.
        params.add(new ParamDefinition(DIF_SHORT_KEY, 12, 5, 40));
        params.add(new ParamDefinition(DIF_LONG_KEY, 26, 10, 100));
        params.add(new ParamDefinition(DEA_KEY, 9, 2, 40));
        PARAM_DEFINITIONS.put("MACDFS", params);

        // Assigned here rather than at the declaration. Static initialization runs before any
        // static method body, so getTechSetting finds the list already set on first use.
        showTechCache = new LinkedList<MyTechDataManager.TechItem>();
    }

    /**
     * With isNativDate false, replaces the shared cache with the manager's current show list and
     * builds the setting from it. With true, it builds from the cache as last filled and does not
     * ask the manager. The result comes from buildTechSetting and can be null, for example when no
     * parameter map is found for the name.
     */
    public static TechSettingInfo getTechSetting(String name, boolean isNativDate) {
        MyTechDataManager mtdm = MyTechDataManager.getInstance();
        LinkedList<MyTechDataManager.TechItem> showTechList;
        if (!isNativDate) {
            showTechList = mtdm.getShowTechList();
            // The cache is cleared before addAll so items from an earlier call do not remain.
            // addAll copies the item references, not the items, so the cache and the manager's
            // list share the same TechItem objects.
            showTechCache.clear();
            showTechCache.addAll(showTechList);
        }
        return buildTechSetting(showTechCache, name);
    }

    /**
     * Builds from the default show list first. If that gives null, it builds from the default hide
     * list, and it returns null when both do. Because buildTechSetting also falls back to the
     * combined default lists, the second call matters only when the first call returned null.
     */
    public static TechSettingInfo getDefaultTechSetting(String name) {
        MyTechDataManager mtdm = MyTechDataManager.getInstance();
        LinkedList<MyTechDataManager.TechItem> defaultShowTech;
        defaultShowTech = mtdm.getDefaultShowTechList();
        TechSettingInfo tsi = buildTechSetting(defaultShowTech, name);
        if (tsi != null) {
            return tsi;
        }
        defaultShowTech = mtdm.getDefaultHideTechList();
        tsi = buildTechSetting(defaultShowTech, name);
        if (tsi != null) {
            return tsi;
        }
        return null;
    }

    /**
     * Finds the named item in techArray and takes its parameter map. If the item is missing or its
     * map is empty, it takes the map stored under the same name in the combined default list
     * instead. It then branches on the name. Most indicators get one IndexParamModel row per
     * parameter, a description message and isComplete true. SAR, OBV, DXB, the names that
     * isStandardTech rejects and any unknown name get only a message with isComplete false.
     * Returns null when techArray is null, when no map is found, or when a row-building branch
     * sees an empty map.
     */
    public static TechSettingInfo buildTechSetting(LinkedList<MyTechDataManager.TechItem> techArray, String name) {
        TechSettingInfo tsi = null;
        // The combined default list is rebuilt on every call: default show items first, then
        // default hide items.
        LinkedList<MyTechDataManager.TechItem> techArray2 = new LinkedList();
        techArray2.addAll(MyTechDataManager.getInstance().getDefaultShowTechList());
        techArray2.addAll(MyTechDataManager.getInstance().getDefaultHideTechList());
        HashMap<String, String> params = null;
        // The message strings are loaded from this activity's resources. Some branches use ac and
        // others call MiddlewareProxy.getActivity again.
        Activity ac = MiddlewareProxy.getActivity();
        if (techArray != null) {
            MyTechDataManager.TechItem tr = MyTechDataManager.findTechWithName(techArray, name);
            if (tr != null) {
                params = tr.getParams();
            }
            // An empty map is treated the same as a missing one, so an item saved without
            // parameters still gets rows filled from the default lists. For example, an item whose
            // map is {} in techArray takes the default map for its name when one exists.
            if ((params == null || params.size() == 0) && MyTechDataManager.findTechWithName(techArray2, name) != null) {
                params = MyTechDataManager.findTechWithName(techArray2, name).getParams();
            }
            if (params != null) {
                // In the KLINE, VOL and CHENGJIAOE branches, paramCount decides how many rows are
                // built. In the fixed-row branches it only has to be above 0 and sets the list's
                // starting capacity, so MACD gets three rows whatever the count is.
                int paramCount = params.size();
                // The equals test is followed by equalsIgnoreCase, so this branch, like the others
                // written the same way, also matches other casings such as "kline".
                if (KLINE_KEY.equals(name) || KLINE_KEY.equalsIgnoreCase(name)) {
                    // A map holding the NONE marker, which readKlineParams writes when every row
                    // was blank or "0", gives a setting with the usual message but a null row
                    // list.
                    if (params.get("NONE") != null) {
                        tsi = new TechSettingInfo();
                        tsi.stockItems = null;
                        tsi.isCanGetNext = true;
                        tsi.isComplete = true;
                        tsi.message = ac.getResources()
                                .getString(R.string.index_setting_kline_declear);
                    } else if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isCanGetNext = true;
                        tsi.isComplete = true;
                        tsi.message = ac.getResources()
                                .getString(R.string.index_setting_kline_declear);
                        // With six or more stored entries, only the first six rows are built and
                        // isCanGetNext is turned off. For example, 7 entries give 6 rows and
                        // false, while 4 entries give 4 rows and leave it true.
                        if (paramCount >= MAX_PARAMS_LIMIT) {
                            paramCount = MAX_PARAMS_LIMIT;
                            tsi.isCanGetNext = false;
                        }
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        // Rows read PERIOD0, PERIOD1 and so on, in order. This matches the
                        // gap-free numbering that readKlineParams writes, so row i shows the i-th
                        // period that was kept.
                        for (int index = 0; index < paramCount; index++) {
                            IndexParamModel pm = new IndexParamModel();
                            pm.paramIndex = index;
                            pm.paramTipDesc = "日均线";
                            pm.paramValue = params.get(PERIOD_KEY_PREFIX + index);
                            pm.dynamic = true;
                            paramInfo.add(pm);
                        }
                        tsi.stockItems = paramInfo;
                    }
                } else if ("VOL".equals(name) || "VOL".equalsIgnoreCase(name)) {
                    if (params.get("NONE") != null) {
                        tsi = new TechSettingInfo();
                        tsi.stockItems = null;
                        tsi.isCanGetNext = true;
                        tsi.isComplete = true;
                        tsi.message = ac.getResources()
                                .getString(R.string.index_setting_vol_declear);
                    } else if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        tsi.isCanGetNext = true;
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_vol_declear);
                        // The cap test uses >= so exactly five entries also turn off isCanGetNext,
                        // even though no rows are dropped.
                        if (paramCount >= 5) {
                            tsi.isCanGetNext = false;
                            paramCount = 5;
                        }
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        for (int index = 0; index < paramCount; index++) {
                            IndexParamModel pm = new IndexParamModel();
                            pm.paramIndex = index;
                            pm.paramTipDesc = "日均线";
                            pm.paramValue = params.get(PERIOD_KEY_PREFIX + index);
                            pm.dynamic = true;
                            paramInfo.add(pm);
                        }
                        tsi.stockItems = paramInfo;
                    }
                } else if ("CHENGJIAOE".equals(name)
                        || "CHENGJIAOE".equalsIgnoreCase(name)) {
                    if (params.get("NONE") != null) {
                        tsi = new TechSettingInfo();
                        tsi.stockItems = null;
                        tsi.isCanGetNext = true;
                        tsi.isComplete = true;
                        tsi.message = ac.getResources()
                                .getString(R.string.index_setting_cje_declear);
                    } else if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isCanGetNext = true;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_cje_declear);
                        if (paramCount >= 5) {
                            tsi.isCanGetNext = false;
                            paramCount = 5;
                        }
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        for (int index = 0; index < paramCount; index++) {
                            IndexParamModel pm = new IndexParamModel();
                            pm.paramIndex = index;
                            pm.paramTipDesc = "日均线";
                            pm.paramValue = params.get(PERIOD_KEY_PREFIX + index);
                            pm.dynamic = true;
                            paramInfo.add(pm);
                        }
                        tsi.stockItems = paramInfo;
                    }
                } else if ("MACD".equals(name)
                        || "MACD".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        tsi.isComplete = true;
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_macd_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        // index is pre-incremented before each later row, giving paramIndex values
                        // 0, 1, 2. This is the position readTechParams and isParamInRange use to
                        // find the matching definition.
                        pm.paramIndex = index;
                        pm.paramValue = params.get(DIF_SHORT_KEY);
                        pm.paramDesc = "短期";
                        pm.paramTipDesc = "日";
                        pm.paramPrompt = "DIFF:收盘价短期水平与长期平滑移动平均值的差";
                        pm.paramInputRangeDesc = "5~40日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get(DIF_LONG_KEY);
                        pm.paramDesc = "长期";
                        pm.paramTipDesc = "日";
                        pm.paramInputRangeDesc = "10~100日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get(DEA_KEY);
                        pm.paramDesc = "    M";
                        pm.paramPrompt = "DEA:DIFF的M日平滑移动平均值";
                        pm.paramInputRangeDesc = "2~40日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("KDJ".equals(name)
                        || "KDJ".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_kdj_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("K");
                        pm.paramInputRangeDesc = "1~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("D");
                        pm.paramInputRangeDesc = "2~40日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("J");
                        pm.paramInputRangeDesc = "2~40日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("RSI".equals(name)
                        || "RSI".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_rsi_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("PERIOD0");
                        pm.paramInputRangeDesc = "2~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("PERIOD1");
                        pm.paramInputRangeDesc = "2~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("PERIOD2");
                        pm.paramInputRangeDesc = "2~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("WR".equals(name)
                        || "WR".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_wr_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("PERIOD0");
                        pm.paramInputRangeDesc = "2~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("VR".equals(name)
                        || "VR".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.isCanGetNext = false;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_vr_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("PERIOD0");
                        pm.paramInputRangeDesc = "5~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("BOLL".equals(name)
                        || "BOLL".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        tsi.isComplete = true;
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_boll_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("MD");
                        pm.paramDesc = "标准差";
                        pm.paramPrompt = "DIFF:收盘价短期水平与长期平滑移动平均值的差";
                        pm.paramInputRangeDesc = "5~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("WIDTH");
                        pm.paramDesc = "    宽度";
                        pm.paramInputRangeDesc = "1~10日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("BIAS".equals(name)
                        || "BIAS".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_bias_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("PERIOD0");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("PERIOD1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("PERIOD2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("DMA".equals(name)
                        || "DMA".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        tsi.isComplete = true;
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_dma_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("DDD_S");
                        pm.paramDesc = "短期";
                        pm.paramPrompt = "DDD:短期均价与长期均价的差";
                        pm.paramTipDesc = "日";
                        pm.paramInputRangeDesc = "2~500日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("DDD_L");
                        pm.paramDesc = "长期";
                        pm.paramInputRangeDesc = "10~500日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("AMA");
                        pm.paramDesc = "    M";
                        pm.paramPrompt = "AMA:DDD的M日均值";
                        pm.paramInputRangeDesc = "1~500日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("CCI".equals(name)
                        || "CCI".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        tsi.isComplete = true;
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_cci_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("PERIOD0");
                        pm.paramInputRangeDesc = RANGE_2_100_DAYS;
                        pm.paramDesc = "N：";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }

                } else if (SAR_KEY.equals(name)
                        || SAR_KEY.equalsIgnoreCase(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_sar_declear);
                } else if ("SQDB".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_sqdb_declear);
                } else if ("DPQYB".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_dpqyb_declear);
                } else if ("DDJL".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_ddjl_declear);
                } else if ("DDJE".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_ddje_declear);
                } else if ("ZLMM".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_zlmm_declear);
                } else if ("BBD".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_dpbbd_declear);
                } else if ("MACD_CLOUD".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_macd_cloud_declear);
                } else if ("KDJ_CLOUD".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_kdj_cloud_declear);
                } else if ("WR_CLOUD".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_wr_cloud_declear);
                } else if ("RSI_CLOUD".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_rsi_cloud_declear);
                } else if ("DXB".equals(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_dxb_hptp);
                } else if ("DMI".equals(name)
                        || "DMI".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_dmi_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("ASI".equals(name)
                        || "ASI".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_asi_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = "5~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("EXPMA".equals(name)
                        || "EXPMA".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_expma_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("P1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("P2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("P3");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("P4");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("ARBR".equals(name)
                        || "ARBR".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_arbr_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = "1~100日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M3");
                        pm.paramInputRangeDesc = "100~200日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("BBI".equals(name)
                        || "BBI".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_bbi_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = "1~300日";
                        pm.paramTipDesc = "日";

                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = "1~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M3");
                        pm.paramInputRangeDesc = "1~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M4");
                        pm.paramInputRangeDesc = "1~300日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("OBV".equals(name)
                        || "OBV".equalsIgnoreCase(name)) {
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = ac.getResources()
                            .getString(R.string.index_setting_obv_declear);
                } else if ("TRIX".equals(name)
                        || "TRIX".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_trix_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        pm.paramDesc = "M1";
                        pm.paramPrompt = "三次M1日的指数移动平均";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        pm.paramDesc = "M2";
                        pm.paramPrompt = "M2日的移动平均";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("DPO".equals(name)
                        || "DPO".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_dpo_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        pm.paramDesc = "M1";
                        pm.paramPrompt = "M1日的移动平均";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        pm.paramDesc = "M2";
                        pm.paramPrompt = "M2周期前的移动平均";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get("M3");
                        pm.paramInputRangeDesc = RANGE_1_300_DAYS;
                        pm.paramTipDesc = "日";
                        pm.paramDesc = "M3";
                        pm.paramPrompt = "M3日DPO的移动平均";
                        pm.paramShortNamePrefix = "DPO:  M3";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("ENE".equals(name)
                        || "ENE".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_ene_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int paramIndex = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = paramIndex;
                        pm.paramValue = params.get("N");
                        pm.paramInputRangeDesc = "2~120日";
                        pm.paramTipDesc = "";
                        pm.paramDesc = "N";
                        pm.paramPrompt = "当前时间内的N日";
                        pm.enableBtnDel = true;
                        pm.paramMinCount = 2;
                        pm.paramShortNamePrefix = "E N E :  N";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++paramIndex;
                        pm.paramValue = params.get("M1");
                        pm.paramInputRangeDesc = "2~120日";
                        pm.paramTipDesc = "";
                        pm.paramDesc = "M1";
                        pm.paramPrompt = "M1日的移动平均";
                        pm.enableBtnDel = true;
                        pm.paramMinCount = 2;
                        pm.paramShortNamePrefix = "E N E :  M1";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++paramIndex;
                        pm.paramValue = params.get("M2");
                        pm.paramInputRangeDesc = "2~120日";
                        pm.paramTipDesc = "";
                        pm.paramDesc = "M2";
                        pm.paramPrompt = "M2日的移动平均";
                        pm.enableBtnDel = true;
                        pm.paramMinCount = 2;
                        pm.paramShortNamePrefix = "E N E :  M2";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else if ("MACDFS".equals(name)
                        || "MACDFS".equalsIgnoreCase(name)) {
                    if (paramCount > 0) {
                        tsi = new TechSettingInfo();
                        ArrayList<IndexParamModel> paramInfo;
                        tsi.isComplete = true;
                        tsi.message = MiddlewareProxy.getActivity()
                                .getResources()
                                .getString(R.string.index_setting_macd_declear);
                        paramInfo = new ArrayList<IndexParamModel>(
                                paramCount);
                        int index = 0;
                        IndexParamModel pm = new IndexParamModel();
                        pm.paramIndex = index;
                        pm.paramValue = params.get(DIF_SHORT_KEY);
                        pm.paramDesc = "短期";
                        pm.paramTipDesc = "日";
                        pm.paramPrompt = "DIFF:最新价短期水平与长期平滑移动平均值的差";
                        pm.paramShortNamePrefix = "MACD: 短期日";
                        pm.paramInputRangeDesc = "5~40日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get(DIF_LONG_KEY);
                        pm.paramDesc = "长期";
                        pm.paramTipDesc = "日";
                        pm.paramShortNamePrefix = "MACD: 长期日";
                        pm.paramInputRangeDesc = "10~100日";
                        paramInfo.add(pm);
                        pm = new IndexParamModel();
                        pm.paramIndex = ++index;
                        pm.paramValue = params.get(DEA_KEY);
                        pm.paramDesc = "    M";
                        pm.paramShortNamePrefix = "MACD: M日";
                        pm.paramPrompt = "DEA:DIFF的M日平滑移动平均值";
                        pm.paramInputRangeDesc = "2~40日";
                        pm.paramTipDesc = "日";
                        paramInfo.add(pm);
                        tsi.stockItems = paramInfo;
                    }
                } else {
                    String value = ac.getResources()
                            .getString(R.string.index_setting_other_declear);
                    Hashtable<String, String> table = HexinApplication.getHxApplication().getTechDesTable();
                    // A null table or a missing entry leaves the generic text in place.
                    if (table != null && table.get(name) != null) {
                        value = table.get(name);
                    }
                    tsi = new TechSettingInfo();
                    tsi.isComplete = false;
                    tsi.message = value;
                }
            }
        }
        // Stays null when techArray is null, when no map was found, or when a row-building branch
        // saw an empty map without the NONE marker.
        return tsi;
    }

    /**
     * 从界面得到自定义的K线参数
     */
    public static HashMap<String, String> readKlineParams(ArrayList<IndexSettingParamItem> list) {
        // Reads the period text from each row's EditText in list order and keeps only values that
        // are non-empty and not "0". Each kept value is clamped to the KLINE definition's 1..1000,
        // and the kept values are numbered PERIOD0, PERIOD1 and so on with no gaps. Example: rows
        // "5", "", "1500" and "-3" give PERIOD0=5, PERIOD1=1000 and PERIOD2=1.
        HashMap<String, String> params = new HashMap<>();
        // A null list returns an empty map with no NONE marker, unlike an empty list, which gets
        // the marker.
        if (list == null) {
            return params;
        }
        final int size = list.size();
        if (size > 0) {
            ArrayList<ParamDefinition> paramDefs = PARAM_DEFINITIONS.get(KLINE_KEY);
            int index = 0;
            for (int i = 0; i < size; i++) {
                IndexSettingParamItem view = list.get(i);
                // Each row must contain a view with id index_param_edit, and the cast requires
                // that view to be an EditText.
                EditText et = (EditText)view.findViewById(R.id.index_param_edit);
                String temp = et.getText().toString();
                // A "0" entry is treated like a blank row and dropped, so it takes no PERIOD
                // number.
                if (temp != null && !"".equals(temp) && !"0".equals(temp)) {
                    // Always takes the first KLINE definition, because its single PERIOD0 entry
                    // bounds every row.
                    ParamDefinition paramDef = paramDefs.get(0);
                    // Starting at Integer.MAX_VALUE means text that cannot be parsed is clamped to
                    // the maximum; for example, "abc" is stored as "1000".
                    int value = Integer.MAX_VALUE;
                    try {
                        value = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (value < paramDef.min) {
                        params.put(PERIOD_KEY_PREFIX + index, "" + paramDef.min);
                    } else if (value > paramDef.max) {
                        params.put(PERIOD_KEY_PREFIX + index, "" + paramDef.max);
                    } else {
                        params.put(PERIOD_KEY_PREFIX + index, "" + value);
                    }
                    // index counts only kept rows, so the keys stay contiguous no matter which
                    // rows were skipped.
                    index++;
                }
            }
            // If no row was usable the map is still empty, so the NONE marker is stored.
            // buildTechSetting reads the marker back as a setting with no rows.
            if (index == 0) {
                params.put(NONE_KEY, "" + 1);
            }
        } else {
            params.put(NONE_KEY, "" + 1);
        }
        return params;
    }

    /**
     * 从界面得到指标的参数设置
     *
     * @param name 指标名称
     * @return 指标参数HashMp
     */
    public static HashMap<String, String> readTechParams(String name, ArrayList<IndexSettingParamItem> list) {
        // Names that isStandardTech rejects, such as SAR or BBD, return an empty map before the
        // rows are read. KLINE, VOL and CHENGJIAOE go through readKlineParams and so share its
        // 1..1000 bound. Every other name is looked up in PARAM_DEFINITIONS. Unlike
        // isStandardTech, the name comparisons below are case-sensitive.
        if (!isStandardTech(name))
            return new HashMap<String, String>();
        if (list == null) {
            return new HashMap<String, String>();
        }
        if (KLINE_KEY.equals(name)) {
            return readKlineParams(list);
        } else if ("VOL".equals(name)
                || "CHENGJIAOE".equals(name)) {
            return readKlineParams(list);
        } else {
            // Row i is paired with definition i, so the list must be in the same order as the rows
            // buildTechSetting built. Each value is clamped to its definition's range, and a blank
            // row takes the default. Example for MACD with rows "3", "" and "50": DIF_S becomes
            // "5", DIF_L "26" and DEA "40".
            HashMap<String, String> params = new HashMap<String, String>();
            if (list != null) {
                ArrayList<ParamDefinition> paramDefs = PARAM_DEFINITIONS.get(name);
                for (int i = 0; i < list.size(); i++) {
                    ParamDefinition paramDef = paramDefs.get(i);
                    IndexSettingParamItem view = list.get(i);
                    EditText et = (EditText)view.findViewById(R.id.index_param_edit);
                    String temp = et.getText().toString();
                    // Unlike readKlineParams, "0" is not skipped here: it is clamped up to the
                    // minimum, so "0" for KDJ's K becomes "1".
                    if (temp != null && !"".equals(temp)) {
                        // Text that cannot be parsed keeps Integer.MAX_VALUE and is therefore
                        // stored as the definition's maximum.
                        int value = Integer.MAX_VALUE;
                        try {
                            value = Integer.parseInt(temp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (value < paramDef.min) {
                            params.put(paramDef.name, "" + paramDef.min);
                        } else if (value > paramDef.max) {
                            params.put(paramDef.name, "" + paramDef.max);
                        } else {
                            params.put(paramDef.name, "" + value);
                        }
                    } else {
                        // A blank row stores the default, so every position the list covers gets a
                        // key even when nothing was typed.
                        params.put(paramDef.name, "" + paramDef.defaultValue);
                    }
                }
            }
            return params;
        }
    }

    /**
     * 参数值是否在正确范围
     */
    public static boolean isParamInRange(String techName, String value, int paramIndex) {
        // Rejects any text containing a dot, then any text Integer.parseInt cannot read, then
        // checks the inclusive bounds of the definition at paramIndex for techName. Example for
        // ARBR at index 2 (100..200): "150" gives true, while "99" and "12.5" give false.
        if (value.indexOf(".") != -1) {
            return false;
        }
        int d = 0;
        try {
            d = Integer.parseInt(value);
        } catch (Exception e) {
            return false;
        }
        // techName must be an exact PARAM_DEFINITIONS key, and paramIndex must be a position in
        // its list, following the row order that buildTechSetting uses.
        ParamDefinition pd = PARAM_DEFINITIONS.get(techName).get(paramIndex);
        return d >= pd.min && d <= pd.max;
    }

    /**
     * 获取指标的参数信息
     *
     * @param tech 指标id
     */
    public static TechStructParam getTechStructParam(int tech) {
        // Maps the numeric id to a key and finds that item in the manager's current show list, not
        // in showTechCache. It returns the item together with the names of its definitions in list
        // order. Only that first path returns an object; every other path returns null, and most
        // of them write a log line under TAG_GET_TECH_PARAM.
        MyTechDataManager mtdm = MyTechDataManager.getInstance();
        LinkedList<MyTechDataManager.TechItem> showTechList = mtdm.getShowTechList();
        String techName = mtdm.getTechKey(tech);
        // A missing list, or an id with no key, is logged together with the list, the name and the
        // id, and gives null.
        if (showTechList == null || techName == null) {
            Logger2.log(TAG_GET_TECH_PARAM, "showTechList =" + showTechList + " techName= "
                    + techName + "  techId =" + tech, true);
            return null;
        }
        MyTechDataManager.TechItem techStruct = MyTechDataManager.findTechWithName(
                showTechList, techName);
        // Success needs a found item with a non-empty map and a PARAM_DEFINITIONS entry under the
        // same key. For key "MACD" the names are DIF_S, DIF_L and DEA. The names come from the
        // definitions, not from the item's own map.
        if (techStruct != null
                && techStruct.getParams() != null
                && techStruct.getParams().size() > 0) {
            TechStructParam tp = new TechStructParam();
            tp.techInfo = techStruct;
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<ParamDefinition> paramDefs = PARAM_DEFINITIONS.get(techName);
            if (paramDefs != null) {
                for (int i = 0; i < paramDefs.size(); i++) {
                    names.add(paramDefs.get(i).name);
                }
                tp.paramNames = names;
                return tp;
            }
        }
        // Reached when the item is missing, when it has no parameters, or when its key has no
        // definitions.
        if (techStruct == null) {
            Logger2.log(TAG_GET_TECH_PARAM, "**techStruct = null techName= " + techName + "  techId =" + tech, true);
            return null;
        }
        // The loop adds log lines only when the item's getTechKey3 value appears in
        // TechIdLists.TECH_NAMES. With or without a match, the method returns null.
        String paramKey = techStruct.getTechKey3();
        for (int i = 0; i < TechIdLists.TECH_NAMES.size(); i++) {
            String str = TechIdLists.TECH_NAMES.get(i);
            if (str.equals(paramKey)) {
                Logger2.log(TAG_GET_TECH_PARAM, " techName= " + techName + "  techId =" + tech, true);
                if (techStruct.getParams() != null) {
                    Logger2.log(TAG_GET_TECH_PARAM, " techStruct.getChildMap().size() = " + techStruct.getParams().size(), true);
                } else {
                    Logger2.log(TAG_GET_TECH_PARAM, "techStruct.getChildMap() = null ", true);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Result of getTechStructParam: the item found in the show list and its parameter names in
     * PARAM_DEFINITIONS order, so paramNames.get(i) lines up with row i and definition i.
     */
    public static class TechStructParam {
        public MyTechDataManager.TechItem techInfo;
        public ArrayList<String> paramNames;
    }
}
