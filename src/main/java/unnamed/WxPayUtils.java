/*
 * Reads Alipay and WeChat Pay app ids from the manifest meta-data of the running package, gets the
 * Alipay SDK version through its PayTask, and reads string values from a JSONObject. A null
 * Context or Activity makes the first three methods return null, and missing values are logged
 * under TAG without throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayUtils {
    public static final String TAG = "HexinPayInfoUtil";

    /**
     * 支付宝appid key
     */
    public static final String ALIPAY_APPID_KEY = "com.alipay.appid";
    /**
     * 微信appid key
     */
    public static final String WXPAY_APPID_KEY = "com.wxpay.appid";

    /**
     * 支付宝appid
     */
    public static String getAlipayAppId(Context context) {
        if (context == null) {
            return null;
        }
        // Stays an empty string when the package lookup fails or the manifest has no meta-data; a
        // meta-data block without this key gives null from Bundle.getString.
        String ali_appid = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ali_appid = applicationInfo.metaData != null ? applicationInfo.metaData.getString(ALIPAY_APPID_KEY) : "";
            if (TextUtils.isEmpty(ali_appid)) {
                Log.e(TAG, "ali_appid is empty");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ali_appid;
    }

    /**
     * 微信支付 appid
     */
    public static String getWxAppId(Context context) {
        if (context == null) {
            return null;
        }
        String wx_appid = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Unlike getAlipayAppId, applicationInfo itself is also checked for null; a missing
            // key likewise leaves null.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                wx_appid = applicationInfo.metaData.getString(WXPAY_APPID_KEY);
            }
            if (TextUtils.isEmpty(wx_appid)) {
                Log.e(TAG, "wx_appid is empty");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return wx_appid;
    }

    /**
     * 支付sdk 版本号
     */
    public static String getPayVersion(Activity context) {
        if (context == null) {
            return null;
        }
        // The PayTask constructor takes an Activity, which is why this parameter is narrower than
        // Context.
        return new PayTask(context).getVersion();
    }

    public static String getJsonString(JSONObject dataResultJson, String jsonKey) {
        String jsonStr = "";
        if (dataResultJson == null || TextUtils.isEmpty(jsonKey)) {
            return jsonStr;
        }
        try {
            // getString throws when the key is absent and coerces non-string values such as
            // numbers to text; after an exception the result stays an empty string, so this method
            // never returns null.
            jsonStr = dataResultJson.getString(jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, jsonKey + ":JSONException--" + e.toString());
        }
        if (TextUtils.isEmpty(jsonStr)) {
            Log.e(TAG, jsonKey + "：value is empty");
        }
        return jsonStr;
    }
}
