/*
 * Turns a dxjl JSON response into DxjlResultData holding result, stock_list and a list of models.
 * Items are taken from block_dxjl when present, otherwise from dxjl. The array is walked from its
 * last element to its first, and only items that parseItem accepts are kept, with at most one
 * masked item. parseAndCache also limits the walk to the last DxjlSettings.maxItemCount elements
 * and, on a success result, pushes the models into DxjlDataManager. parse has no limit and no
 * cache side effect. Both return null for empty input.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse dxjl json result
 */
public class DxjlResultParser {

    public static final String dxjlKey = "dxjl";
    public static final String stockNameKey = "stockname";
    public static final String stockCodeKey = "stockcode";
    public static final String marketCodeKey = "marketcode";
    public static final String dataIdKey = "dataid";
    public static final String timeKey = "time";
    public static final String valueKey = "value";
    public static final String colorKey = "color";
    public static final String precisionKey = "precision";  //current not use

    public static final String selfStockKey = "selfstock";  //current not use
    public static final String resultKey = "result";
    public static final String stockListKey = "stock_list";
    public static final String successValue = "success";
    public static final String trueValue = "1";
    public static final String falseValue = "0";
    public static final String allValue = "all";
    public static final String selfStockFieldKey = "selfstock";


    public static DxjlResultData parseAndCache(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<DxjlDataModel> models = new ArrayList<>();
        DxjlResultData data = null;
        try {
            JSONObject json = new JSONObject(str);
            String stockList = json.optString(stockListKey, null);
            String result = json.optString(resultKey, null);
            JSONArray block_dxjl_array = json.optJSONArray("block_dxjl");
            boolean isSelfStock = false;
            JSONArray dxjl_array = json.optJSONArray(dxjlKey);
            // A block_dxjl array takes precedence over dxjl and marks the data as block data for
            // caching.
            if (block_dxjl_array != null) {
                dxjl_array = block_dxjl_array;
                isSelfStock = true;
            }
            if (dxjl_array != null) {
                int length = dxjl_array.length();
                int tempindex = length - 1;
                // With 30 items and maxItemCount 20, dataposindex is 10, so indices 29 down to 10
                // are read. With 5 items it clamps to 0, so all are read.
                int dataposindex = length - DxjlSettings.maxItemCount;
                if (dataposindex < 0)
                    dataposindex = 0;
                boolean hasmasked = false;
                for (int num = tempindex; num >= dataposindex; --num) {
                    JSONObject item = dxjl_array.getJSONObject(num);
                    DxjlDataModel model = parseItem(item);
                    if (model == null) {
                        continue;
                    }
                    boolean _hasDesc = model.isMasked();
                    // The first masked item met while walking backwards is kept; every later
                    // masked item is skipped.
                    if (!_hasDesc || (_hasDesc && !hasmasked)) {  // 最多只允许出现一个蒙面数据
                        models.add(model);
                        if (_hasDesc) {
                            hasmasked = true;
                        }
                    }
                }
            }
            data = new DxjlResultData(result, stockList, models);
            if (successValue.equals(result)) {
                // Block data goes to updateBlockData; dxjl data is cached only when stock_list is
                // all. The result is returned either way.
                if (isSelfStock) {
                    DxjlDataManager.getInstance().updateBlockData(models);
                } else if (allValue.equals(stockList)) {
                    DxjlDataManager.getInstance().updateAllData(models);
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return data;
    }

    public static DxjlResultData parse(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<DxjlDataModel> models = new ArrayList<>();
        DxjlResultData data = null;
        try {
            JSONObject json = new JSONObject(str);
            String stockList = json.optString(stockListKey, null);
            String result = json.optString(resultKey, null);
            JSONArray dxjl_array = json.optJSONArray(dxjlKey);
            JSONArray block_dxjl_array = json.optJSONArray("block_dxjl");
            if (null != block_dxjl_array)
                dxjl_array = block_dxjl_array;
            if (dxjl_array != null) {
                boolean hasmasked = false;
                // Reads every element, with no maxItemCount limit.
                for (int i = dxjl_array.length() - 1; i >= 0; --i) {
                    JSONObject item = dxjl_array.getJSONObject(i);
                    DxjlDataModel model = parseItem(item);
                    if (model == null) {
                        continue;
                    }
                    boolean _hasDesc = model.isMasked();
                    if (!_hasDesc || (_hasDesc && !hasmasked)) {
                        models.add(model);
                        if (_hasDesc) {
                            hasmasked = true;
                        }
                    }
                }
            }
            data = new DxjlResultData(result, stockList, models);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return data;
    }


    public static DxjlDataModel parseItem(JSONObject object) {
        if (object == null) {
            return null;
        }
        String stockCode = object.optString(stockCodeKey);
        String stockName = object.optString(stockNameKey);
        String markCode = object.optString(marketCodeKey);
        // A missing time falls back to the current time in milliseconds. A given value is treated
        // as seconds, so 1000 becomes 1000000.
        long time = object.optLong(timeKey, -1);
        if (time == -1) {
            time = System.currentTimeMillis();
        } else {
            time = time * 1000;
        }
        int dataid = object.optInt(dataIdKey, -1);
        int color = object.optInt(colorKey, -1);
        String vlaue = object.optString(valueKey);
        // Only the string 1 marks selfstock; a missing field defaults to 0, which gives false.
        boolean selfstock = trueValue.equals(object.optString(selfStockFieldKey, falseValue));
        // An item without a dataid is rejected.
        if (dataid == -1 || stockCode == null || stockName == null) {
            return null;
        }

        DxjlDataModel model = new DxjlDataModel(stockName, stockCode, markCode,
                color, time, dataid, vlaue, selfstock);
        // Items whose model reports no description are dropped as well.
        if (model.hasDescription()) {
            return model;
        }
        return null;
    }

}
