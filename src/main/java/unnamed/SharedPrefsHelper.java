/*
 * Adds put-named aliases for string, int and long values, each a direct call to the inherited save
 * method. Defaults and storage behavior therefore all come from SharedPrefUtils.
 */
package unnamed;

import android.content.Context;

/**
 * 按文件名和键读写 SharedPreferences，读写方法见 {@link SharedPrefUtils}；put 系列与 save 系列相同。
 */
public class SharedPrefsHelper extends SharedPrefUtils {

    public static void putString(Context context, String spFile, String key, String value) {
        saveString(context, spFile, key, value);
    }

    public static void putInt(Context context, String spFile, String key, int value) {
        saveInt(context, spFile, key, value);
    }

    public static void putLong(Context context, String spFile, String key, long value) {
        saveLong(context, spFile, key, value);
    }
}
