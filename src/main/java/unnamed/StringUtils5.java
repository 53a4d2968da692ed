/*
 * Null-tolerant string helpers: toLowerCase returns null or empty input unchanged and otherwise
 * lowercases with the default locale; emptyIfNull maps null to an empty string.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils5 {

    public static String toLowerCase(String string) {
        if (TextUtils.isEmpty(string))
            return string;
        return string.toLowerCase();
    }

    public static String emptyIfNull(String input) {
        if (input == null) {
            return "";
        } else {
            return input;
        }
    }
}
