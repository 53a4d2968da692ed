/*
 * Keeps the ad configurations for one ad slot, taken from the ad list JSON that HxAdManager pushes
 * to its listeners, and picks the one to show for a given market id. getInstance creates the
 * single instance and registers it with HxAdManager, and each received payload is walked down
 * through adlist, lungutangad and ad. Every entry becomes a LgtAdConfigModel, kept only if it is
 * valid and inside its time window at parse time, and the kept entries replace
 * validLgtAdConfigModels as a new list. A set of ad types, stored as an underscore-joined string
 * in shared preferences, filters which types getNeedShowLgtAdConfigModels may return.
 */
package com.evtanix.android.component.ad;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SharedPrefUtils;
import unnamed.AccountUtil2;

/**
 * 论股堂广告管理类，通过HxAdManager注册监听，收到广告列表数据后解析出需要展示的广告配置
 */
public class HXLgtAdManager implements HxAdManager.OnAdsListReceiverListener {

    /**
     * Separator of the stored filter string, e.g. types 3 and 7 are stored as "3_7".
     */
    public static final String FILETER_TYPE_SPLIT = "_";
    /**
     * Server times are in seconds and are multiplied by this to compare with
     * System.currentTimeMillis, e.g. 1500 becomes 1500000.
     */
    public static final int SERVER_TO_CLIENT_TIME_UNIT = 1000;
    /**
     * Null until the first payload is parsed; each parse assigns a new list instead of changing
     * the old one.
     */
    public List<LgtAdConfigModel> validLgtAdConfigModels;
    /**
     * Used as a set whose keys equal their values, the decimal string of an ad type; it is also
     * the lock for filter reads and writes.
     */
    public HashMap<String, String> filterShowAdTypesMap = new HashMap<String, String>();

    public static final String JSON_KEY_AD = "ad";
    public static final String JSON_KEY_TITLE = "title";
    public static final String JSON_KEY_ICONURL = "iconurl";
    public static final String JSON_KEY_CONTENT = "content";
    public static final String JSON_KEY_JUMPURL = "jumpurl";
    public static final String JSON_KEY_DISPLAY = "display";
    public static final String JSON_KEY_POSITION = "position";
    public static final String JSON_KEY_CONDITION = "condition";
    public static final String JSON_KEY_STARTTIME = "starttime";
    public static final String JSON_KEY_ENDTIME = "endtime";
    public static final String JSON_KEY_MARKETID = "marketid";
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_ADIMGURL = "imgurl";
    public static final String JSON_KEY_LUGUTANG = "lungutang";
    public static HXLgtAdManager instance;

    public HXLgtAdManager() {
        initFilterAdTypeNotNeedShowMap();
    }

    /**
     * 销毁对象实例，回收资源
     */
    public static void destory() {
        // Unregisters before clearing the field, so the next getInstance builds a new instance,
        // reloads the filter and registers again.
        if (instance != null) {
            HxAdManager.getInstance(HexinApplication.getHxApplication()).removeOnAdsListReceiverListener(instance);
            instance = null;
        }
    }

    /**
     * 获取对象实例
     *
     * @return 返回广告管理类实例
     */
    public static HXLgtAdManager getInstance() {
        // Registering calls onAdsListReceive at once when HxAdManager already holds data, so the
        // list can be filled before this returns.
        if (instance == null) {
            instance = new HXLgtAdManager();
            HxAdManager.getInstance(HexinApplication.getHxApplication()).addOnAdsListReceiverListener(instance);
        }
        return instance;
    }

    /**
     * Rebuilds the filter set from the stored string, e.g. "3__7" gives {3, 7} because empty
     * pieces are skipped; a missing or empty value leaves the set empty.
     */
    private void initFilterAdTypeNotNeedShowMap() {
        synchronized (filterShowAdTypesMap) {
            filterShowAdTypesMap.clear();

            String value = SharedPrefUtils.getDefaultString("_sp_selfcode_tip",
                    AccountUtil2.buildUserSpKey("sp_lgt_filter_ad_type"));
            if (!TextUtils.isEmpty(value)) {
                String[] array = value.split(FILETER_TYPE_SPLIT);
                if (array != null && array.length > 0) {
                    for (String type : array) {
                        if (!TextUtils.isEmpty(type)) {
                            filterShowAdTypesMap.put(type, type);
                        }
                    }
                }
            }
        }
    }

    /**
     * A type already present changes nothing and writes nothing; otherwise all values are joined
     * with "_" and the last separator is removed, e.g. {3} plus 7 stores "3_7" or "7_3", following
     * HashMap order.
     */
    public void addAdTypeToFilterAdTypesMapAndSaveToLocal(int type) {
        synchronized (filterShowAdTypesMap) {
            String typeStr = String.valueOf(type);
            if (!filterShowAdTypesMap.containsValue(typeStr)) {
                filterShowAdTypesMap.put(typeStr, typeStr);
                Set<String> keySet = filterShowAdTypesMap.keySet();
                StringBuffer stringBuffer = new StringBuffer();
                for (String key : keySet) {
                    stringBuffer.append(filterShowAdTypesMap.get(key));
                    stringBuffer.append(FILETER_TYPE_SPLIT);
                }

                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
                SharedPrefUtils.saveDefaultString("_sp_selfcode_tip",
                        AccountUtil2.buildUserSpKey("sp_lgt_filter_ad_type"), stringBuffer.toString());
            }
        }
    }

    /**
     * Returns the first model, in list order, that is still valid, is inside its time window now,
     * has no filtered type and lists currentMarketId; null when no list exists yet, the market id
     * is null or nothing matches.
     */
    public LgtAdConfigModel getNeedShowLgtAdConfigModels(String currentMarketId) {
        if (validLgtAdConfigModels != null && currentMarketId != null) {
            synchronized (validLgtAdConfigModels) {
                for (LgtAdConfigModel adConfigModel : validLgtAdConfigModels) {
                    if (adConfigModel != null && adConfigModel.isValidConfig()
                            && adConfigModel.isInShowTimeRange(System.currentTimeMillis())
                            && !filterShowAdTypesMap.containsValue(String.valueOf(adConfigModel.getType()))
                            && isCurrentMarketIdNeedShowTheAd(adConfigModel.getMarketIds(), currentMarketId)) {
                        return adConfigModel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Exact string match; a null or empty market list gives false, so an ad without market ids is
     * never returned.
     */
    private boolean isCurrentMarketIdNeedShowTheAd(String[] marketIds, String currentMarketId) {
        if (marketIds != null && marketIds.length > 0) {
            for (String marketId : marketIds) {
                if (currentMarketId.equals(marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAdsListReceive(String adsData) {
        // Empty payloads, including the "" HxAdManager sends when it clears its data, are ignored,
        // so the previous list stays in place.
        if (!TextUtils.isEmpty(adsData)) {
            parseLgtAdListData(adsData);
        }
    }

    /**
     * Always returns null; the result is delivered through validLgtAdConfigModels, and malformed
     * JSON is printed and leaves the list unchanged.
     */
    public JSONObject parseLgtAdListData(String adListJson) {
        try {
            JSONObject mDataObject = new JSONObject(adListJson);
            if (!"".equals(mDataObject)) {
                JSONObject mAdListJson = mDataObject.optJSONObject("adlist");
                if (mAdListJson != null && !"".equals(mAdListJson)) {
                    JSONObject lgtJsonObj = mAdListJson.optJSONObject("lungutangad");
                    if (lgtJsonObj != null && !"".equals(lgtJsonObj)) {
                        parseLgtJsonData(lgtJsonObj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseLgtJsonData(JSONObject jsonObject) {
        // The filter is re-read from preferences on every parse, before the list is replaced.
        initFilterAdTypeNotNeedShowMap();
        if (jsonObject != null) {
            // Without an "ad" object the previous list is kept; an empty "ad" object produces an
            // empty list.
            JSONObject mAdJsonObject = jsonObject.optJSONObject(JSON_KEY_AD);
            if (mAdJsonObject != null) {
                Iterator<String> iterator = mAdJsonObject.keys();
                List<LgtAdConfigModel> tempList = new ArrayList<LgtAdConfigModel>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        JSONObject itemObject = mAdJsonObject.optJSONObject(key);
                        if (itemObject != null) {
                            // The entry's JSON key is handed to the model as its index.
                            LgtAdConfigModel adConfigModel = parseAdConfigJsonToModel(itemObject, key);
                            if (adConfigModel != null) {
                                tempList.add(adConfigModel);
                            }
                        }
                    }
                }
                validLgtAdConfigModels = tempList;
            }
        }
    }

    private LgtAdConfigModel parseAdConfigJsonToModel(JSONObject itemObject, String index) {
        String title = itemObject.optString(JSON_KEY_TITLE, null);
        String iconUrl = itemObject.optString(JSON_KEY_ICONURL, null);
        String content = itemObject.optString(JSON_KEY_CONTENT, null);
        String imgUrl = itemObject.optString(JSON_KEY_ADIMGURL, null);
        String jumpUrl = itemObject.optString(JSON_KEY_JUMPURL, null);
        // Missing strings stay null, display defaults to 1, position to 5, type to 0 and both
        // times to 0.
        int display = itemObject.optInt(JSON_KEY_DISPLAY, 1);
        int position = itemObject.optInt(JSON_KEY_POSITION, 5);
        String condition = itemObject.optString(JSON_KEY_CONDITION);
        long startTime = itemObject.optLong(JSON_KEY_STARTTIME, 0) * SERVER_TO_CLIENT_TIME_UNIT;
        long endTime = itemObject.optLong(JSON_KEY_ENDTIME, 0) * SERVER_TO_CLIENT_TIME_UNIT;
        String marketIdsStr = itemObject.optString(JSON_KEY_MARKETID, null);
        int type = itemObject.optInt(JSON_KEY_TYPE, 0);

        // Titles of ten or more characters are cut to their first ten.
        if (title != null && title.length() >= 10) {
            title = title.substring(0, 10);
        }

        LgtAdConfigModel adConfigModel = new LgtAdConfigModel(title, content, iconUrl, jumpUrl, display, position,
                condition, marketIdsStr, startTime, endTime, type, index, imgUrl);
        // Invalid or already out-of-window entries give null and are never stored.
        return (adConfigModel.isValidConfig() && adConfigModel.isInShowTimeRange(System.currentTimeMillis()))
                ? adConfigModel : null;
    }
}
