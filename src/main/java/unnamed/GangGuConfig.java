/*
 * Manages a persisted on/off switch, a lookup of per-stock flags, and a lazily loaded list of
 * stock codes read from a JSON asset. The switch is stored as a boolean in shared preferences.
 * isGangGuStock loads the code list on its first use and then checks membership. Flags come from
 * the runtime data manager as a string, and MarketUtils parses them.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GangGuConfig {

    public static final String SWITCH_ON = "on";

    public static final String SWITCH_OFF = "off";

    public static final String CONFIG_FILE = "GangGuTongConfigure.json";

    /**
     * Null until the first loadConfig call and never set back to null afterwards, so an empty or
     * failed load leaves an empty list that isGangGuStock does not reload.
     */
    public static ArrayList<String> stockCodes;

    /**
     * Returns 0 for a null stock, a missing runtime data manager, or an empty flag string;
     * otherwise it returns the parsed flags.
     */
    public static int getStockFlags2(EQBasicStockInfo stockInfo) {
        if (stockInfo == null || MiddlewareProxy.getmRuntimeDataManager() == null) {
            return 0;
        }
        String stockFlags = MiddlewareProxy.getmRuntimeDataManager().getStockFlags(stockInfo.mStockCode);
        if (TextUtils.isEmpty(stockFlags)) {
            return 0;
        }
        return MarketUtils.parseFlags(stockFlags);
    }

    /**
     * Values other than "on" or "off", compared case-insensitively, leave the stored switch
     * unchanged.
     */
    public static void setSwitch(String sw) {
        if (TextUtils.isEmpty(sw)) {
            return;
        }
        if (SWITCH_OFF.equalsIgnoreCase(sw)) {
            SharedPrefUtils.saveDefaultBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", false);
        } else if (SWITCH_ON.equalsIgnoreCase(sw)) {
            SharedPrefUtils.saveDefaultBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", true);
        }
    }

    public static boolean isSwitchOn() {
        // Returns false when the switch has never been saved.
        return SharedPrefUtils.getDefaultBoolean("_sp_hsgt_switch_name", "_sp_hsgt_switch_key", false);
    }

    public static boolean isGangGuStock(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (stockCodes == null) {
            loadConfig();
        }
        return stockCodes.contains(code);
    }

    /**
     * Entries are appended to the existing list without clearing it. The list is created before
     * reading, so a missing asset or bad JSON still leaves it non-null and empty.
     */
    public static void loadConfig() {
        if (stockCodes == null) {
            stockCodes = new ArrayList<>();
        }
        String readAssetStringUtf8 = AssetUtils.readAssetStringUtf8(CONFIG_FILE);
        if (TextUtils.isEmpty(readAssetStringUtf8)) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(readAssetStringUtf8);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                // optString turns non-string elements into text, and empty results are skipped.
                String optString = jSONArray.optString(i);
                if (!TextUtils.isEmpty(optString)) {
                    stockCodes.add(optString);
                }
            }
        } catch (JSONException e) {
        }
    }
}
