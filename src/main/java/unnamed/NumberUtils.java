/*
 * Two string checks: a test that looks at each character for a digit, and a call through to
 * NumberUtil.isNumeric.
 */
package unnamed;

/**
 * 数字串判断
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 是否全部由数字组成，null或空串不是
     */
    public static boolean isDigits(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, such as full-width digits,
            // while "-1" or "1.5" fail.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是数字（可带正负号和小数点）
     */
    public static boolean isNumber(String value) {
        return NumberUtil.isNumeric(value);
    }
}
