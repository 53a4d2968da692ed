/*
 * Handles the white list switched by the "webview_whitelist" function value: whether it is on,
 * checking and parsing the JSON that carries it, and when to fetch it again. The on/off flag lives
 * in a static field, first set when the class loads and later changed by saveSwitchStatus, which
 * also stores it in shared preferences. needUpdateWhiteList compares a server timestamp with the
 * one saved by saveUpdateTimeStamp and checks the cache file at whiteListCachePath. Most failures
 * are logged under the AM_ADS tag and reported as false or null rather than thrown.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListHelper {

    /**
     * Same text as the literals the methods below look up; the methods do not read these
     * constants.
     */
    public static final String JSON_WHITE_LIST_KEY = "whiteList";

    public static final String JSON_WHITE_LIST_CHANGE_KEY = "whiteListChange";

    public static final String SP_KEY_WHITE_LIST = "key_white_list";

    /**
     * Set once in the static block to the app cache directory plus whitelist.txt; in the shown
     * code only needUpdateWhiteList uses it, and only to test that the file exists.
     */
    public static String whiteListCachePath;

    public static final String WHITE_LIST_FILE_NAME = "whitelist.txt";

    public static final String SWITCH_ON = "on";

    public static final String SWITCH_OFF = "off";

    public static final String SP_KEY_UPDATE_TIMESTAMP = "key_update_timestamp";

    public static final String AD_LOG_TAG = "AM_ADS";

    public static boolean isWhiteListEnabled() {
        return whiteListEnabled;
    }

    /**
     * Starts from the function value in the static block, and saveSwitchStatus changes it
     * afterwards. The static block does not read the value saveSwitchStatus stores, so each class
     * load starts again from the function value.
     */
    public static boolean whiteListEnabled;

    public static final String LOG_PREFIX = "WhiteListHelper";

    static {
        // Runs on first use of the class, so the application object and function manager must
        // already be available then.
        whiteListCachePath = HexinApplication.getHxApplication().getCacheDir().getAbsolutePath() + File.separator + WHITE_LIST_FILE_NAME;
        // Only the exact value 10000 turns the list on; any other value turns it off.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("webview_whitelist", 0) == 10000) {
            whiteListEnabled = true;
        } else {
            whiteListEnabled = false;
        }
    }

    /**
     * Valid means non-empty text that parses as a JSON object holding both the list key and the
     * change-time key; their values are not checked, so an empty list still counts as valid.
     */
    public static boolean isDataValid(String s) {
        boolean valid;
        if(TextUtils.isEmpty(s)) {
            valid = false;
        } else {
            JSONObject mainJson = null;

            try {
                mainJson = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error("AM_ADS", LOG_PREFIX + "_isDataValide: Exception=" + e);
            }

            valid = mainJson != null && mainJson.has("whiteList") && mainJson.has("whiteListChange");
        }

        return valid;
    }

    /**
     * Returns true when the digit string differs from the saved timestamp, or when it matches but
     * the cache file is missing. Example: saved 100, input "100" with the file present gives
     * false, and input "101" gives true. Empty or non-digit input is logged and gives false. A
     * digit string too long for a long makes parseLong throw NumberFormatException out of this
     * method.
     */
    public static boolean needUpdateWhiteList(String whitelistTimeStamp) {
        boolean needUpdate = false;
        if(!TextUtils.isEmpty(whitelistTimeStamp) && TextUtils.isDigitsOnly(whitelistTimeStamp)) {
            boolean isTimeChange = false;
            boolean isFileExists = false;
            long updateTime = Long.parseLong(whitelistTimeStamp);
            long timeFromSp = SharedPrefUtils.getDefaultLong("sp_group_ad", "key_update_timestamp");
            isTimeChange = updateTime != timeFromSp;
            isFileExists = (new File(whiteListCachePath)).exists();
            if(isTimeChange) {
                Logger2.info("AM_ADS", LOG_PREFIX + "_needUpdateWhiteList: time is chang, updateTime=" + updateTime + ", timeFromSp=" + timeFromSp);
                needUpdate = true;
            } else if(!isFileExists) {
                Logger2.info("AM_ADS", LOG_PREFIX + "_needUpdateWhiteList: file is not exists, so request data");
                needUpdate = true;
            } else {
                Logger2.info("AM_ADS", LOG_PREFIX + "_needUpdateWhiteList: time stamp is not change, and the whitelist cache exists");
                needUpdate = false;
            }
        } else {
            Logger2.error("AM_ADS", LOG_PREFIX + "_needUpdateWhiteList: whitelistTimeStamp is not long type");
        }

        return needUpdate;
    }

    /**
     * Returns null, never an empty list, when the input is empty, is not JSON, or has no non-empty
     * whiteList array, so callers must check for null.
     */
    public static List<String> parseWhiteList(String jsonData) {
        List<String> ret = null;
        if(TextUtils.isEmpty(jsonData)) {
            Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteList: jsonData is empty");
        } else {
            try {
                JSONObject json = new JSONObject(jsonData);
                JSONArray array = json.optJSONArray("whiteList");
                if(array != null && array.length() > 0) {
                    ret = new ArrayList();

                    for(int i = 0; i < array.length(); ++i) {
                        // optString turns non-string entries into their text form, so every
                        // element is kept, in array order.
                        ret.add(array.optString(i));
                    }
                } else {
                    Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteList: json array is empty, jsonData=" + jsonData);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteList: JSONException=" + e1);
            } catch (Exception e2) {
                Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteList: Exception=" + e2);
            }
        }

        return ret;
    }

    /**
     * optString yields an empty string when the key is absent, so null comes back only for empty
     * input or text that is not a JSON object.
     */
    public static String parseWhiteListChangeTime(String jsonData) {
        String changeTime = null;
        if(TextUtils.isEmpty(jsonData)) {
            Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteListChangeTime: jsonData is empty");
        } else {
            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.error("AM_ADS", LOG_PREFIX + "_parseWhiteListChangeTime: Exception=" + e);
            }

            if(jsonObj != null) {
                changeTime = jsonObj.optString("whiteListChange");
            }
        }

        return changeTime;
    }

    /**
     * A case-insensitive "on" or "off" updates the in-memory flag and persists it; empty or other
     * text is logged and leaves both unchanged.
     */
    public static void saveSwitchStatus(String wSwitch) {
        if(TextUtils.isEmpty(wSwitch)) {
            Logger2.error("AM_ADS", LOG_PREFIX + "_saveSwitchStatus: wSwitch is empty");
        } else if("off".equalsIgnoreCase(wSwitch)) {
            whiteListEnabled = false;
            SharedPrefUtils.saveDefaultBoolean("sp_group_ad", "key_white_list", whiteListEnabled);
        } else if("on".equalsIgnoreCase(wSwitch)) {
            whiteListEnabled = true;
            SharedPrefUtils.saveDefaultBoolean("sp_group_ad", "key_white_list", whiteListEnabled);
        } else {
            Logger2.error("AM_ADS", LOG_PREFIX + "_saveSwitchStatus: unknown switch text, which is =" + wSwitch);
        }

    }

    /**
     * Stores the timestamp that needUpdateWhiteList compares against, under the same preference
     * group and key; it has the same input checks and the same overflow exception.
     */
    public static void saveUpdateTimeStamp(String updateTimeStamp) {
        if(!TextUtils.isEmpty(updateTimeStamp) && TextUtils.isDigitsOnly(updateTimeStamp)) {
            SharedPrefUtils.saveDefaultLong("sp_group_ad", "key_update_timestamp", Long.parseLong(updateTimeStamp));
        } else {
            Logger2.error("AM_ADS", LOG_PREFIX + "_saveUpdateTimeStamp: updateTimeStamp=" + updateTimeStamp + ", which is not expected.");
        }

    }

    /**
     * Builds the message once and sends it to both the info log and ErrorLogger.record.
     */
    public static void logInterceptedRequest(String fullUrl, String loadUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append(LOG_PREFIX);
        builder.append("_shouldInterceptRequest():");
        builder.append("res url=" + fullUrl + " has been Intercept, where loadUrl=" + loadUrl);
        Logger2.info("AM_ADS", builder.toString());
        ErrorLogger.record(builder.toString());
    }
}
