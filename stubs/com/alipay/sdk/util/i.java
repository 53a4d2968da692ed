package com.alipay.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the Alipay SDK's preference helper: string values kept in the app's own
 * SharedPreferences file.
 */
public class i {
    private static final String PREFS = "alipay_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The value stored under key, or defValue. */
    public static String b(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** Removes the value stored under key. */
    public static void a(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Stores value under key. */
    public static void a(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
