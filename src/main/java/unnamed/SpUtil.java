/*
 * Adds a static boolean write that passes file, key and value unchanged to the inherited
 * saveBoolean.
 */
package unnamed;

import android.content.Context;

/**
 * 按文件名和键读写 SharedPreferences，见 {@link SharedPrefUtils}
 */
public class SpUtil extends SharedPrefsHelper {

    public static void putBoolean(Context context, String spFile, String key, boolean value) {
        saveBoolean(context, spFile, key, value);
    }
}
