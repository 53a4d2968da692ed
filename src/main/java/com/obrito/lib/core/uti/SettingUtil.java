/*
 * Reads and writes strings in one private SharedPreferences file obtained from the context that
 * CRHAppCore.get returns. Writes use apply, so they reach disk asynchronously while later reads
 * see them at once.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrito.lib.core.CRHAppCore;

/**
 * 模块的本地设置
 */
public class SettingUtil {
    private static final String SP_NAME = "crh_setting";

    private static SharedPreferences sp() {
        return CRHAppCore.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSpAsString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setSpAsString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
