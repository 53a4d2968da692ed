package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写：按文件名和key存取，读不到的字符串为null
 */
public class PreferenceUtil {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    public static String getString(Context context, String name, String key) {
        return sp(context, name).getString(key, null);
    }

    public static void saveValue(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return sp(context, name).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return sp(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }

    public static void clearPreference(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }
}
