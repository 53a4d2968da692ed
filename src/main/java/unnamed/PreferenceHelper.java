/*
 * Static SharedPreferences helper of the same kind as PrefUtil, with its own aliases; for the same
 * file name, both classes read and write the same store. Missing strings read as null and missing
 * longs as 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写：按文件名和key存取，读不到的字符串为null
 */
public class PreferenceHelper {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    public static String readString(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    public static String getStringValue(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    /**
     * Despite its name, returns a string value, not a SharedPreferences object.
     */
    public static String getSharedPreferences(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    /**
     * putString, saveString and save are the same write. apply persists asynchronously, so the
     * value is readable at once but may not yet be on disk if the process dies.
     */
    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static void save(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return sp(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key holds a value that is not a boolean.
     */
    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return sp(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    /**
     * putBoolean, saveBoolean and setBoolean all write in the same way.
     */
    public static void setBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same.
     */
    public static long getLong(Context context, String name, String key) {
        return sp(context, name).getLong(key, 0L);
    }

    public static void putLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }
}
