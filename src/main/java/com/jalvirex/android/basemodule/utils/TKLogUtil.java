/*
 * Writes debug log lines under one fixed tag only when the system config value isDebug is exactly
 * "true".
 */
package com.jalvirex.android.basemodule.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.jalvirex.framework.config.ConfigManager;

public class TKLogUtil {
    /**
     * Read once when the class loads, so ConfigManager must already be set up. The public field
     * can still be changed at run time.
     */
    public static boolean logEnabled = TextUtils.equals("true", ConfigManager.getInstance().getSystemConfigValue("isDebug"));


    public static void d(String content){
        if(logEnabled)
            Log.d("TKHybirdSDK", content);
    }
}
