/*
 * Tracks a server-controlled whitelist. It decides from a server timestamp whether the cached
 * whitelist file needs refreshing, keeps and persists an on/off switch, and parses whitelist JSON
 * into a list of strings. The switch lives in the static whiteListEnabled and in the "sp_group_ad"
 * preferences, which the update check also reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtanix.securitylib.HXSecurityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListHelper2 {

    public static ErrorReporter whiteListCache;

    /**
     * 是否启动白名单
     */
    public static boolean whiteListEnabled;

    /**
     * Evaluated once when the class initializes, so the security manager must already have a
     * context by then.
     */
    public static String whiteListPath = HXSecurityManager.getInstance().
            getContext().getCacheDir().getAbsolutePath() + File.separator + "whitelist.txt";

    /**
     * 是否需要更新白名单
     *
     * @param timestamp 后台返回的更新时间标志
     */
    public static boolean needUpdateWhiteList(String timestamp) {
        boolean needUpdate = false;
        // Null, empty or non-digit timestamps, including a leading minus sign, give false; a digit
        // string beyond the long range makes parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(timestamp) && TextUtils.isDigitsOnly(timestamp)) {
            long updateTime = Long.parseLong(timestamp);
            String key_update_timestamp = "key_update_timestamp";
            Context context = HXSecurityManager.getInstance().getContext();
            // Stays 0 when there is no context or no stored value, so any nonzero timestamp then
            // asks for an update: stored 0 and timestamp "1700" give true.
            long timestampFromSp = 0;
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "sp_group_ad", Context.MODE_PRIVATE);
                if (sp != null) {
                    timestampFromSp = sp.getLong(key_update_timestamp, 0);
                }
            }
            // This only reads key_update_timestamp; nothing here stores the new value.
            if (updateTime != timestampFromSp) {
                needUpdate = true;
                String message = "WhiteListHelper_needUpdateWhiteList: time is chang, updateTime="
                        + updateTime + ", timeFromSp=" + timestampFromSp;
            }
            // Even with an unchanged timestamp, a missing cache file forces an update.
            if (!needUpdate) {
                if (!new File(whiteListPath).exists()) {
                    needUpdate = true;
                }
            }
        }
        return needUpdate;
    }

    /**
     * 保存白名单开关状态
     *
     * @param statusUpdate 后台返回的白名单开关状态
     */
    public static void saveSwitchStatus(String statusUpdate) {
        if (TextUtils.isEmpty(statusUpdate)) {
            return;
        }
        // Only "on" or "off", in any letter case, change state; other text leaves both memory and
        // preferences untouched.
        boolean needChange = true;
        if ("off".equalsIgnoreCase(statusUpdate)) {
            whiteListEnabled = false;

        } else if ("on".equalsIgnoreCase(statusUpdate)) {
            whiteListEnabled = true;

        } else {
            needChange = false;
            String message = "WhiteListHelper_saveSwitchStatus: unknown switch text, which is =" + statusUpdate;
        }
        if (needChange) {
            // The in-memory flag is already set, so without a context the change is applied but
            // not persisted.
            Context context = HXSecurityManager.getInstance().getContext();
            if (context == null) {
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "sp_group_ad", Context.MODE_PRIVATE).edit();
            editor.putBoolean("key_white_list", whiteListEnabled);
            editor.commit();
        }
    }

    /**
     * 解析后台返回的白名单json数据
     *
     * @param jsonData 白名单json数据
     * @return 白名单数据
     */
    public static List<String> parseWhiteList(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String key_array = "whiteList";
            JSONArray whiteListArray = jsonObject.optJSONArray(key_array);
            // Null is returned for empty input, a missing or empty whiteList array, or any parse
            // failure, so callers must check for null rather than for an empty list.
            if (whiteListArray == null || whiteListArray.length() <= 0) {
                String message = "WhiteListHelper_parseWhiteList: json array is empty, jsonData="
                        + jsonData;
                return null;
            }
            List<String> newWhiteList = new ArrayList<>();
            // Elements keep array order and duplicates; non-string elements become their string
            // form through optString.
            for (int i = 0; i < whiteListArray.length(); i++) {
                String ele = whiteListArray.optString(i);
                newWhiteList.add(ele);
            }
            return newWhiteList;

        } catch (JSONException e) {
            e.printStackTrace();
            String message = "WhiteListHelper_parseWhiteList: JSONException=" + e;
            return null;

        } catch (Exception e) {
            String message = "WhiteListHelper_parseWhiteList: Exception=" + e;
            return null;
        }
    }
}
