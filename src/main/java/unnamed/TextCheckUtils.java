/*
 * Static input checks that cannot be instantiated; the emptiness and number tests are passed
 * straight to StringUtils4.
 */
package unnamed;

/**
 * 输入内容的检查
 */
public final class TextCheckUtils {

    private TextCheckUtils() {
    }

    public static boolean isEmpty(String text) {
        return StringUtils4.isEmpty(text);
    }

    public static boolean isNumber(String text) {
        return StringUtils4.isNumber(text);
    }

    /** 是数字且等于 0 */
    public static boolean isZeroValue(String text) {
        if (!StringUtils4.isNumber(text)) {
            return false;
        }
        // Runs only after the isNumber check has passed; both "0.00" and "-0" parse to a value
        // equal to 0, so they count as zero.
        return Double.parseDouble(text) == 0;
    }
}
