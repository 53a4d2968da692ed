/*
 * Numeric-text check that accepts whatever Double.parseDouble accepts.
 */
package unnamed;

/**
 * 数字判断
 */
public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 是否是数字（可带正负号和小数点），null或空串不是
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            // So "1e5", "NaN" and "Infinity" also count as numeric.
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
