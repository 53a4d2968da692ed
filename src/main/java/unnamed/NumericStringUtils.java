/*
 * Digit-only check that forwards directly to NumberUtils.isDigits, Unicode digits included.
 */
package unnamed;

/**
 * 数字串判断
 */
public class NumericStringUtils {

    private NumericStringUtils() {
    }

    /**
     * 是否全部由数字组成（不含符号和小数点），null或空串不是
     */
    public static boolean isNumeric(String value) {
        return NumberUtils.isDigits(value);
    }
}
