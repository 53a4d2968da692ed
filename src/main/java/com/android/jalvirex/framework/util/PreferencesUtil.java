/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFERENCES_NAME,
 * reached on every call through getPreferences.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 框架本地配置存取(SharedPreferences)
 */
public class PreferencesUtil {
    public static final String PREFERENCES_NAME = "jalvirex_preferences";

    /**
     * The platform caches the SharedPreferences instance per name, so calling this each time does
     * not reload the file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // A key stored with another type, for example through putLong, makes this getter throw
        // ClassCastException.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
