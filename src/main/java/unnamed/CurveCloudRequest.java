/*
 * Fetches one indicator's curve parameters from a URL and turns them into an IndicatorParam.
 * requestCurve runs an uncached GET with the shared headers, then DES-decrypts the body with the
 * user's 8-character web key, or a fixed default key otherwise. It passes the plaintext to
 * parseResponse, which reads the top-level code, msg and stock code plus the block named by
 * indicatorName. A failure at either step yields null.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.cache.CacheMode;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurveCloudRequest {

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";

    public static final String KEY_STOCK_CODE = "stockcode";

    public static final String KEY_MACD = "macd";
    public static final String KEY_KDJ = "kdj";
    public static final String KEY_WR = "wr";
    public static final String KEY_RSI = "rsi";

    //指标key
    public static final String KEY_M = "M";
    public static final String KEY_DIF_L = "DIF_L";
    public static final String KEY_DIF_S = "DIF_S";

    public static final String KEY_ITEMS = "items";

    public static final String KEY_DATE = "date";
    public static final String KEY_TYPE = "type";

    /**
     * Returns null only when strResp is not valid JSON; absent keys become empty strings through
     * optString, and a missing indicator block or items array leaves both lists null.
     */
    public static IndicatorParam parseResponse(String strResp, String indicatorName) {

        String jCode = null; //错误码
        String jMsg = null; //错误消息

        String jStockCode = null;  //股票代码

        //指标
        ArrayList<String> jDateList = null;
        ArrayList<String> jTypeList = null;
        String jDIF = null;
        String jDEA = null;
        String jM = null;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strResp);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        jCode = jsonObject.optString(KEY_CODE);
        jMsg = jsonObject.optString(KEY_MSG);
        jStockCode = jsonObject.optString(KEY_STOCK_CODE);

        // indicatorName picks the child block, for example KEY_MACD reads jsonObject["macd"];
        // KEY_MACD, KEY_KDJ, KEY_WR and KEY_RSI are the names defined for it.
        JSONObject childObject = jsonObject.optJSONObject(indicatorName);
        if (childObject != null) {
            jDIF = childObject.optString(KEY_DIF_S);
            jDEA = childObject.optString(KEY_DIF_L);
            jM = childObject.optString(KEY_M);

            JSONArray itemArray = childObject.optJSONArray(KEY_ITEMS);
            if (itemArray != null) {

                int len = itemArray.length();
                // Lists are created only when the array is nonempty, so an empty items array also
                // yields null lists rather than empty ones.
                if (len > 0) {
                    jDateList = new ArrayList<>();
                    jTypeList = new ArrayList<>();
                }
                // Date and type are inserted at the same index, keeping the two lists parallel
                // with one pair per item.
                for (int i = 0; i < len; i++) {
                    JSONObject item = itemArray.optJSONObject(i);
                    jDateList.add(i, item.optString(KEY_DATE));
                    jTypeList.add(i, item.optString(KEY_TYPE));
                }
            }

        }

        // Argument order passes M first, then the DIF_L value as jDEA, then the DIF_S value as
        // jDIF.
        return new IndicatorParam(jCode, jMsg, jStockCode, jM, jDEA, jDIF, jDateList, jTypeList);
    }


    /**
     * execute() runs synchronously, so the caller blocks until the response arrives; null comes
     * back for an empty body, any thrown exception, or decrypted text that is not JSON.
     */
    public static IndicatorParam requestCurve(String url, String indicatorName) {
        AppLogger.info("AM_CHARGE", "CurveCloudParamRequest_startRequest:url=" + url);
        try {
            // NO_CACHE together with max-age=0 makes each call fetch fresh data instead of a
            // stored response.
            String content = HttpRequestFactory.get(url)
                    .headers(HeaderProvider.getHeaders())
                    .headers("Cache-Control", "max-age=0")
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute()
                    .bodyString();
            if (!TextUtils.isEmpty(content)) {
                //解密密钥使用8位的webKey，否则使用默认密钥
                String key = "KEY_HERE";
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                // Only a non-null web key of exactly 8 characters replaces the default key; a
                // longer or shorter one is ignored.
                if (userInfo != null && userInfo.getWebKey() != null && userInfo.getWebKey().length() == 8) {
                    key = userInfo.getWebKey();
                }
                DESCrypt des = new DESCrypt(key);
                String decryptStr = des.decryptString(content);
                // The decrypted plaintext is written to the log before parsing.
                AppLogger.info("AM_CHARGE", "CurveCloudParamRequest_startRequest:content=" + decryptStr);
                return parseResponse(decryptStr, indicatorName);
            } else {
                AppLogger.error("AM_CHARGE", "CurveCloudParamRequest_startRequest:msg==null");
            }
        } catch (Exception e) {
            AppLogger.error("AM_CHARGE", "CurveCloudParamRequest_startRequest:Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

}
