/*
 * Non-instantiable pair of static methods that forward string reads and writes to SharedPrefUtils
 * unchanged, under the getStringValue and saveStringValue names.
 */
package unnamed;

import android.content.Context;

/**
 * 按文件名和键读写字符串，见 {@link SharedPrefUtils}
 */
public final class SharedPreferencesHelper {

    private SharedPreferencesHelper() {
    }

    public static String getStringValue(Context context, String spFile, String key) {
        return SharedPrefUtils.getString(context, spFile, key);
    }

    public static void saveStringValue(Context context, String spFile, String key, String value) {
        SharedPrefUtils.saveString(context, spFile, key, value);
    }
}
