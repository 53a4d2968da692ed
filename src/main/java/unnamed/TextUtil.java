/*
 * Returns the fallback when the value is null or has length zero; a string made only of spaces is
 * returned as is.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 字符串为空时取默认值
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static String getOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
