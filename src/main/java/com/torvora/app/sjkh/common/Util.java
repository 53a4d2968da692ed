/*
 * Reads the active network into a map of strings, for callers that need plain text values, and
 * opens the system wireless settings screen.
 */
package com.torvora.app.sjkh.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络信息与设置
 */
public class Util {

    /**
     * @return type、typeName、state、isConnectedOrConnecting、isAvailable
     */
    public static Map<String, String> getNetInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Even with no network, the map holds all five keys, with type -1 and both flags false, so
        // readers never find a key missing.
        if (info == null) {
            map.put("type", "-1");
            map.put("typeName", "");
            map.put("state", "");
            map.put("isConnectedOrConnecting", "false");
            map.put("isAvailable", "false");
            return map;
        }
        // Every value is turned into a string; for example, a connected Wi-Fi network gives type
        // 1, typeName WIFI and state CONNECTED.
        map.put("type", String.valueOf(info.getType()));
        map.put("typeName", info.getTypeName());
        map.put("state", String.valueOf(info.getState()));
        map.put("isConnectedOrConnecting", String.valueOf(info.isConnectedOrConnecting()));
        map.put("isAvailable", String.valueOf(info.isAvailable()));
        return map;
    }

    public static void goNetworkSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
