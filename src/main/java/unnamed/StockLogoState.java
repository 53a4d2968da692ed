/*
 * Loads a JSON tab configuration, from a cache file or else a bundled asset, into a static map
 * from market code to TabInfo lists, filling in each tab's type, label and layout resource from
 * static lookup tables. getTabListByMarket then picks a list for a market, with fallbacks and
 * overrides, and keeps the tabs whose flag string and feature switches allow them for the given
 * stock code. All state is static and shared, and the lookup tables must be filled before any
 * parsing, which the order of the static initializer ensures.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.evtanix.android.component.fenshitab.component.cfg.HangQingCFGTableLayout;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockLogoState {

    public static final String TAG = "TabConfig";
    public static final String KEY_LOCAL_CONFIG = "tabconfig";
    public static final String KEY_DATA = "data";
    public static final String KEY_TABS = "tabs";
    public static final String KEY_MARKET = "market";

    //从前往后的标志位:
    //0. 一直显示
    //1.权限
    //2.权限
    //3.指数
    //6.特殊股票
    //7.由isAlwaysTopTab读取
    public static final int ALT_TYPE_0 = 0;
    public static final int ALT_TYPE_1 = 1;
    public static final int ALT_TYPE_2 = 2;
    public static final int ALT_TYPE_3 = 3;
    public static final int ALT_TYPE_6 = 6;
    public static final int ALT_TYPE_7 = 7;

    // 可显示的TAB集合， key对应market, value 对应TAB
    public static Map<String, List<TabInfo>> tabsByMarket = new HashMap<>();
    /**
     * A static switch that setAlwaysTop writes and getEnabled reads back.
     */
    public static boolean enabled;
    public static final String MARKET_CODE_48 = "48";//指数的可以用885开头
    public static final String PREFIX_885 = "885";
    /**
     * The permission code hasTabPermission checks when flag position 2 is set.
     */
    public static final int PERMISSION_CODE_12 = 12;

    public final static int LAYOUT_TYPE_1 = 1; //分时行情
    public final static int LAYOUT_TYPE_2 = 2;//研报汇总
    public final static int LAYOUT_TYPE_3 = 3;//网页类别
    public final static int LAYOUT_TYPE_4 = 4;//新闻类别
    public final static int LAYOUT_TYPE_5 = 5;// 论股
    public final static int LAYOUT_TYPE_6 = 6;// 领涨
    public final static int LAYOUT_TYPE_7 = 7;//领跌
    /**
     * Types 8, 10, 11 and 12 have no layout resource entry, so lookups for them yield 0.
     */
    public final static int LAYOUT_TYPE_8 = 8;
    public final static int LAYOUT_TYPE_9 = 9;// 概念解析
    public final static int LAYOUT_TYPE_10 = 10;
    public final static int LAYOUT_TYPE_11 = 11;
    public final static int LAYOUT_TYPE_12 = 12;
    public static final int LAYOUT_TYPE_13 = 13;//公告
    public static final int LAYOUT_TYPE_14 = 14;//简况
    public static final int LAYOUT_TYPE_15 = 15;//财务
    public static final int LAYOUT_TYPE_16 = 16;//买卖对列
    public final static int LAYOUT_TYPE_17 = 17;// 港股
    public final static int LAYOUT_TYPE_18 = 18;// 美股
    public final static int LAYOUT_TYPE_19 = 19;// 大盘
    public final static int LAYOUT_TYPE_20 = 20;// 债券
    public final static int LAYOUT_TYPE_21 = 21;// 板单券
    public final static int LAYOUT_TYPE_22 = 22;// A50
    public final static int LAYOUT_TYPE_23 = 23;// 国债期货
    public final static int LAYOUT_TYPE_25 = 25;// 常规三板
    public final static int LAYOUT_TYPE_26 = 26;// 常规三板指数
    public final static int LAYOUT_TYPE_24 = 24;// 直播室
    public final static int LAYOUT_TYPE_27 = 27;
    public final static int LAYOUT_TYPE_28 = 28;// 港股大盘
    public final static int LAYOUT_TYPE_29 = 29;

    public final static int LAYOUT_TYPE_30 = 30;// 外汇

    public final static int LAYOUT_TYPE_34 = 34;// 一动
    public final static int LAYOUT_TYPE_35 = 35;// 涨跌分布（CFG）
    public final static int LAYOUT_TYPE_36 = 36;

    /**
     * Maps a configured layoutid to an Android layout resource; SparseIntArray returns 0 for
     * absent keys.
     */
    public static SparseIntArray layoutIdByType = new SparseIntArray();

    /**
     * Maps a tab type to the label stored as the tab's cbas key; absent types give null.
     */
    public static SparseArray<String> labelByType = new SparseArray<>();
    /**
     * Folds a layoutid into a tab type. Every entry here maps to LAYOUT_TYPE_1, and absent ids
     * give 0, which parseTab treats as keeping the id itself.
     */
    public static SparseIntArray flagByType = new SparseIntArray();

    static {
        // The tables are filled before loadConfig because parseTab reads them; the static fields
        // above are initialised first because they come before this block in the source.
        flagByType.put(LAYOUT_TYPE_1, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_17, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_18, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_19, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_20, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_21, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_22, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_23, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_25, LAYOUT_TYPE_1);

        flagByType.put(LAYOUT_TYPE_26, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_27, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_28, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_29, LAYOUT_TYPE_1);
        flagByType.put(LAYOUT_TYPE_30, LAYOUT_TYPE_1);

        layoutIdByType.put(LAYOUT_TYPE_1, R.layout.fenshi_tab_pankou_gg);
        layoutIdByType.put(LAYOUT_TYPE_2, R.layout.page_fenshi_news_yanbao);
        layoutIdByType.put(LAYOUT_TYPE_3, R.layout.page_tab_common_browser);
        layoutIdByType.put(LAYOUT_TYPE_4, R.layout.page_fenshi_news_gg);
        layoutIdByType.put(LAYOUT_TYPE_5, R.layout.component_lgt_content);
        layoutIdByType.put(LAYOUT_TYPE_6, R.layout.component_bankuai_lzg_gg_list);
        layoutIdByType.put(LAYOUT_TYPE_7, R.layout.component_bankuai_ldg_gg_list);
        layoutIdByType.put(LAYOUT_TYPE_9, R.layout.page_bankuai_gganalyse);
        layoutIdByType.put(LAYOUT_TYPE_13, R.layout.page_tab_common_browser);
        layoutIdByType.put(LAYOUT_TYPE_14, R.layout.page_tab_common_browser);
        layoutIdByType.put(LAYOUT_TYPE_15, R.layout.page_tab_caiwu_browser);
        layoutIdByType.put(LAYOUT_TYPE_16, R.layout.component_stock_mmdl);
        layoutIdByType.put(LAYOUT_TYPE_17, R.layout.fenshi_tab_pankou_hk);
        layoutIdByType.put(LAYOUT_TYPE_18, R.layout.fenshi_tab_pankou_us);
        layoutIdByType.put(LAYOUT_TYPE_19, R.layout.fenshi_tab_pankou_dp);
        layoutIdByType.put(LAYOUT_TYPE_20, R.layout.fenshi_tab_pankou_zq);
        layoutIdByType.put(LAYOUT_TYPE_21, R.layout.fenshi_tab_pankou_bdq);
        layoutIdByType.put(LAYOUT_TYPE_22, R.layout.fenshi_tab_pankou_a50);
        layoutIdByType.put(LAYOUT_TYPE_23, R.layout.fenshi_tab_pankou_gzqh);
        layoutIdByType.put(LAYOUT_TYPE_25, R.layout.fenshi_tab_pankou_sanban);
        layoutIdByType.put(LAYOUT_TYPE_26, R.layout.fenshi_tab_pankou_sanban_zhishu);
        layoutIdByType.put(LAYOUT_TYPE_24, R.layout.page_tab_common_browser);
        layoutIdByType.put(LAYOUT_TYPE_27, R.layout.fenshi_tab_pankou_gjdp);
        layoutIdByType.put(LAYOUT_TYPE_28, R.layout.fenshi_tab_pankou_hkdp);
        layoutIdByType.put(LAYOUT_TYPE_29, R.layout.fenshi_tab_pankou_gnqh);
        layoutIdByType.put(LAYOUT_TYPE_30, R.layout.fenshi_tab_pankou_wh);
        layoutIdByType.put(LAYOUT_TYPE_34, R.layout.component_dapan_yidong_layout);
        layoutIdByType.put(LAYOUT_TYPE_35, R.layout.component_cfg_gg_list);
        layoutIdByType.put(LAYOUT_TYPE_36, R.layout.page_tab_zhengu_browser);
        initLabels();

        // Runs with an empty path, so the file read uses that path and the bundled asset is the
        // fallback when it yields null; an IllegalArgumentException from loadConfig here would
        // fail class initialisation.
        loadConfig(HexinApplication.getHxApplication(), "");
    }

    /**
     * A null context or path only logs and leaves the map as it was; JSON and other parse failures
     * are logged and swallowed, keeping any markets stored before the failure.
     */
    public static void loadConfig(Context context, String cachePath) {
        if (context == null || cachePath == null) {
            AppLogger.error(TAG, "parseConfig():context=" + context + ", filePath=" + cachePath);
            return;
        }
        File file = new File(cachePath);
        String json = FileUtils.readString(file);
        if (json == null) {
            json = AssetUtils.readAssetStringUtf8(KEY_LOCAL_CONFIG);
        }
        // This is thrown outside the try, so when both the cache and the asset are missing the
        // exception reaches the caller instead of being logged.
        if (json == null) {
            throw new IllegalArgumentException("Tab Config Is Error!");
        }
        try {
            parseConfig2(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "parseConfig():JSONException=" + e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "parseConfig():Exception=" + e);
        }
    }

    /**
     * Converts each element with getString; a null array gives null and an empty one a zero-length
     * array.
     */
    public static String[] parseStringArray(JSONArray jsonArray) throws JSONException, Exception {
        if (jsonArray != null) {
            int length = jsonArray.length();
            String[] results = new String[length];
            for (int i = 0; i < length; i++) {
                results[i] = jsonArray.getString(i);
            }
            return results;
        }
        return null;
    }

    /**
     * Needs non-null flags; position 2 set to '1' grants the tab only when PERMISSION_CODE_12 is
     * held.
     */
    public static boolean hasTabPermission(String flags) {
        if (flags.length() > 2 && flags.charAt(2) == '1') {
            if (HexinUtils.hasPermission(PERMISSION_CODE_12))
                return true;
        }
        return false;
    }

    /**
     * TextUtils.equals tolerates null, so a null code simply gives false.
     */
    public static boolean isSpecialCode(String stockCode) {
        return TextUtils.equals(stockCode, "1A0001");
    }

    /**
     * True only for market 48 with a code starting with 885; a null code gives false.
     */
    public static boolean isZhishuMarket(String market, String stockCode) {
        return MARKET_CODE_48.equals(market) && stockCode != null && stockCode.startsWith(PREFIX_885);
    }

    /**
     * The required keys tabname and layoutid throw JSONException when absent, and the optional
     * keys default to empty text or 0. Example: layoutid 17 maps to tab type 1, label "pankou" and
     * the layout resource for 17; layoutid 4 has no flag entry, so its type stays 4 with label
     * "xinwen".
     */
    public static TabInfo parseTab(JSONObject jsonObject) throws JSONException, Exception {
        if (jsonObject != null) {
            TabInfo tab = new TabInfo();
            String tabName = jsonObject.getString("tabname");
            int layoutId = jsonObject.getInt("layoutid");
            String url = jsonObject.optString("url");
            String permission = jsonObject.optString("permission");
            int datasrc = jsonObject.optInt("datasrc");
            // The JSON "permission" string is the flag string that getTabListByMarket and
            // isAlwaysTopTab read.
            tab.setName(tabName);
            tab.setParamFormat(url);
            // Only datasrc 1 marks the tab as needing a request; an absent datasrc reads as 0.
            tab.setNeedRequest(datasrc == 1);
            tab.setPermission(permission);
            tab.setLayoutKey(layoutId);
            int tabType = flagByType.get(layoutId);

            tab.setTabType(tabType == 0 ? layoutId : tabType);
            // The label is looked up by the folded type, so every type-1 tab gets "pankou".
            tab.setCbasKey(labelByType.get(tab.getTabType()));
            // The layout resource is looked up by the raw layoutid, not the folded type, and is 0
            // for unknown ids.
            tab.setLayoutId(layoutIdByType.get(layoutId));

            tab.setType(jsonObject.optString("backtype"));
            tab.setSelectedBackground(jsonObject.optString("selectbackid"));
            tab.setUnselectedBackground(jsonObject.optString("unselectbackid"));
            return tab;
        }
        return null;
    }

    /**
     * For each object in data, parses its tabs and stores the same list instance under every
     * listed market; a later entry that names the same market replaces the earlier one.
     */
    public static void parseConfig2(JSONObject jsonObject) throws JSONException, Exception {
        if (jsonObject != null) {
            JSONArray array = jsonObject.getJSONArray(KEY_DATA);
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    Object object = array.get(i);
                    if (object instanceof JSONObject) {
                        JSONObject jo = (JSONObject) object;
                        List<TabInfo> tabs = parseTabs(jo.getJSONArray(KEY_TABS));
                        // Entries whose tabs parse empty are skipped without reading market, and
                        // no error is logged for them.
                        if (tabs != null && tabs.size() > 0) {
                            String[] markets = parseStringArray(jo.getJSONArray(KEY_MARKET));
                            if (markets != null && markets.length > 0) {
                                for (int j = 0; j < markets.length; j++) {
                                    tabsByMarket.put(markets[j], tabs);
                                }
                            } else {
                                AppLogger.error(TAG, "parse():markets is empty!");
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * True only when function value hq_is_support_cfg equals 10000 and the code is non-empty, and
     * then either the code is a key of HangQingCFGTableLayout.marketMap or
     * isSupportXSBStaticZhishu is true and the market matches StockConstants.CONST_T.
     */
    public static boolean isCfgSupported(String code, String market) {
        boolean isSupportCfg = MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getFunctionValue("hq_is_support_cfg", 0) == 10000;
        if (isSupportCfg && !TextUtils.isEmpty(code)) {
            return HangQingCFGTableLayout.marketMap.containsKey(code)
                    || (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.matchesAnyInt(market, StockConstants.CONST_T));
        }
        return false;
    }

    /**
     * Elements that are not objects are skipped silently; the list may end up empty, which
     * parseConfig2 treats as nothing to store.
     */
    public static List<TabInfo> parseTabs(JSONArray jt) throws JSONException, Exception {
        if (jt != null) {
            int length = jt.length();
            List<TabInfo> tabs = new ArrayList<TabInfo>();
            for (int i = 0; i < length; i++) {
                Object object = jt.get(i);
                if (object instanceof JSONObject) {
                    JSONObject jo = (JSONObject) object;
                    TabInfo tab = parseTab(jo);
                    if (tab != null) {
                        tabs.add(tab);
                    } else {
                        AppLogger.error(TAG, "parseData():Tab item is empty, jsonObject=" + jo);
                    }

                }
            }
            return tabs;
        }
        return null;
    }

    /**
     * 看有没有权限
     */
    public static boolean hasQuotePermission(String flags) {
        // Position 1 set to '1' grants the tab when either permission 17 or 21 is held; callers
        // must pass non-null flags.
        if (flags.length() > 1 && flags.charAt(1) == '1')
            return HexinUtils.hasPermission(17) || HexinUtils.hasPermission(21);

        return false;
    }

    /**
     * Only the stock code decides here: position 6 set to '1' shows the tab for the code
     * isSpecialCode matches, whatever the market.
     */
    public static boolean hasFlagSixPermission(String flags, String market, String stockCode) {
        if (flags.length() > 6 && flags.charAt(6) == '1') {
            if (isSpecialCode(stockCode))
                return true;
        }
        return false;
    }

    /**
     * Unknown markets fall back to the "0" list, and the result is null when that list is absent
     * too.
     */
    public static List<TabInfo> getTabs(String market) {
        List<TabInfo> tabs = tabsByMarket.get(market);
        if (tabs == null) {
            return tabsByMarket.get("0");
        } else {
            return tabsByMarket.get(market);
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Lookup order: the market's own list, else "0". The "151" list then replaces it for
     * isBjsMarket markets, and the "22" list replaces it for matching CONST_T markets. The last
     * check wins, and there is no fallback if the replacement is absent.
     */
    public static List<TabInfo> getTabListByMarket(String market, String stockCode) {
        List<TabInfo> tabs = tabsByMarket.get(market);
        if (tabs == null) {
            //如果对应market没有可用的数据,那么请求所有TAB的数据
            tabs = tabsByMarket.get("0");
        }

        //北交所
        if (MarketUtils.isBjsMarket(market)) {
            tabs = tabsByMarket.get("151");
        }
        //三板
        if (!MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.matchesAnyInt(market, StockConstants.CONST_T)
                && DeviceUtil2.isSanbanDetailAllTabShown(HexinApplication.getHxApplication())) {
            tabs = tabsByMarket.get("22");
        }
        // Null is returned for a null stock code or when no usable list exists; otherwise a new
        // list is built, so the shared map's lists are not modified.
        if (tabs == null || tabs.size() == 0 || stockCode == null) {
            return null;
        } else {
            // Read once before the loop so every type-34 tab sees the same switch value.
            boolean isSupportDpyd = MiddlewareProxy.getFunctionManager() != null
                    && MiddlewareProxy.getFunctionManager().getFunctionValue("hq_is_support_dpyd", 0) == 10000;
            List<TabInfo> result = new ArrayList<>();
            for (int i = 0, size = tabs.size(); i < size; i++) {
                TabInfo tab = tabs.get(i);
                if (shouldShowTab(tab.getPermission(), market, stockCode)) {
                    // Type-1 tabs are dropped only when isSupportXSBStaticZhishu is true and
                    // containsXsbZhuShu matches the stock; types 34 and 35 need their feature
                    // switches; every other type passes once the flags allow it.
                    if (tab.getTabType() == 1) {
                        if (!MiddlewareProxy.isSupportXSBStaticZhishu() || !MarketUtils.containsXsbZhuShu(stockCode, market)) {
                            result.add(tab);
                        }
                    } else if (tab.getTabType() == LAYOUT_TYPE_34) {
                        //一动需要一个特殊字段标识
                        if (isSupportDpyd) {
                            result.add(tab);
                        }
                    } else if (tab.getTabType() == LAYOUT_TYPE_35) {
                        //涨跌分布（CFG）需要一个特殊字段标识
                        if (isCfgSupported(stockCode, market)) {
                            result.add(tab);
                        }
                    } else {
                        result.add(tab);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Any satisfied rule shows the tab. Example: flags "0001" with market 48 and code 885001 pass
     * at position 3, while the same flags under market 17 fail every check and hide the tab.
     */
    public static boolean shouldShowTab(String flags, String market, String stockCode) {
        // Null or blank flags mean the tab has no restriction, so the later checks never receive
        // null.
        if (flags == null || "".equals(flags.trim())) {
            return true;
        }

        if (flags.length() > 0 && flags.charAt(0) == '1') {
            // 一直显示
            return true;
        }
        if (hasQuotePermission(flags))
            return true;

        if (hasTabPermission(flags))
            return true;

        if (isFlagThreeEnabled(flags, isZhishuMarket(market, stockCode)))
            return true;

        if (hasFlagSixPermission(flags, market, stockCode))
            return true;

        return false;
    }

    /**
     * Position 3 counts only when the caller passes isZhishu true, as shouldShowTab does through
     * isZhishuMarket.
     */
    public static boolean isFlagThreeEnabled(String flags, boolean isZhishu) {
        return flags.length() > 3 && flags.charAt(3) == '1' && isZhishu;
    }

    /**
     * Position 7 set to '1' marks the tab; a null tab, null flags or a string shorter than eight
     * characters gives false.
     */
    public static boolean isAlwaysTopTab(TabInfo key) {
        if (key == null) {
            return false;
        }

        String flags = key.getPermission();
        if (flags == null) {
            return false;
        }

        return flags.length() > 7 && flags.charAt(7) == '1';
    }

    public static void setAlwaysTop(boolean enabled) {
        StockLogoState.enabled = enabled;
    }


    /**
     * Types 2 and 3 share the label "yanbao"; types not listed here, such as 17, have no label of
     * their own, though parseTab first folds 17 into type 1.
     */
    public static void initLabels() {
        labelByType.put(LAYOUT_TYPE_1, "pankou");
        labelByType.put(LAYOUT_TYPE_2, "yanbao");
        labelByType.put(LAYOUT_TYPE_3, "yanbao");
        labelByType.put(LAYOUT_TYPE_4, "xinwen");
        labelByType.put(LAYOUT_TYPE_5, "lungu");
        labelByType.put(LAYOUT_TYPE_6, "lingzhang");
        labelByType.put(LAYOUT_TYPE_7, "lingdie");
        labelByType.put(LAYOUT_TYPE_9, "gainianjiexi");
        labelByType.put(LAYOUT_TYPE_13, "gonggao");
        labelByType.put(LAYOUT_TYPE_14, "jiankuang");
        labelByType.put(LAYOUT_TYPE_15, "caiwu");
        labelByType.put(LAYOUT_TYPE_16, "maimaiduilie");
        labelByType.put(LAYOUT_TYPE_24, "zhiboshi");
    }
}
