/*
 * Display helpers that pass width, split and substring work to StringUtils2 and turn invalid
 * values into a dash placeholder.
 */
package unnamed;

/**
 * 文字显示宽度(汉字算 1，其余算 0.5)与显示用的字符串处理
 */
public final class TextWidthUtil {

    private static final String EMPTY_VALUE = "--";

    private TextWidthUtil() {
    }

    public static double getDisplayWidth(String text) {
        return StringUtils2.getDisplayWidth(text);
    }

    /** 是否为全角字符(汉字等) */
    public static boolean isFullWidth(String s) {
        // Looks only at the first character: anything above 0xFF counts as full width, so "a中" is
        // false and "中a" is true.
        return s != null && s.length() > 0 && s.charAt(0) > 0xFF;
    }

    /** 空串、null、"--" 及 "null" 都不是有效值 */
    public static boolean isInvalidValue(String value) {
        // The "null" check ignores case, so "NULL" and "Null" are also invalid.
        return StringUtils2.isEmptyOrDash(value) || "null".equalsIgnoreCase(value);
    }

    public static String[] split(String text, String separator) {
        return StringUtils2.split(text, separator);
    }

    public static String substring(String text, int start, int end) {
        return StringUtils2.substring(text, start, end);
    }

    /** 显示用：无效值显示为 "--" */
    public static String formatText(String value) {
        return isInvalidValue(value) ? EMPTY_VALUE : value;
    }
}
