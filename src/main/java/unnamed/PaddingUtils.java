/*
 * Fills display values. `padRight` adds trailing spaces up to a length, and the two default
 * methods replace a null array with three placeholders.
 */
package unnamed;

public class PaddingUtils {

    public static String padRight(String str, int totalLength) {
        String temp = str;
        // `padRight("ab", 4)` gives "ab  ", while a string already long enough is returned
        // unchanged. `str` must be non-null.
        if (str.length() < totalLength) {
            for (int i = str.length(); i < totalLength; i++) {
                temp += " ";
            }
        }
        return temp;
    }

    public static String[] defaultStrings(String[] strings) {
        if (strings == null) {
            return new String[]{"--", "--", "--"};
        }
        return strings;
    }

    public static int[] defaultInts(int[] ints) {
        if (ints == null) {
            return new int[]{-1, -1, -1};
        }

        return ints;
    }
}
