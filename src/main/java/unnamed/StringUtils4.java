package unnamed;

import java.util.regex.Pattern;

/**
 * 字符串格式校验：数字、价格、股票代码、手机号、邮箱等
 */
public final class StringUtils4 {

    private static final Pattern NUMBER = Pattern.compile("^[+-]?\\d+(\\.\\d+)?$");
    private static final Pattern DECIMAL = Pattern.compile("^\\d+(\\.\\d*)?$");
    private static final Pattern DECIMAL_WITH_POINT = Pattern.compile("^[+-]?\\d+\\.\\d+$");
    private static final Pattern INTEGER = Pattern.compile("^[+-]?\\d+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern STOCK_CODE = Pattern.compile("^\\d{6}$");

    private StringUtils4() {
    }

    private static boolean matches(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 非空白字符串 */
    public static boolean isValid(String str) {
        return !isBlank(str);
    }

    /** 带可选正负号和小数部分的数字 */
    public static boolean isNumeric(String str) {
        return matches(NUMBER, str);
    }

    public static boolean isNumber(String str) {
        return matches(NUMBER, str);
    }

    public static boolean isNumerical(String str) {
        return matches(NUMBER, str);
    }

    public static boolean isNumericString(String str) {
        return matches(NUMBER, str);
    }

    public static boolean isValidNumber(String str) {
        return matches(NUMBER, str);
    }

    public static boolean isValidFloat(String str) {
        return matches(NUMBER, str);
    }

    /** 非负数，可带小数 */
    public static boolean isDecimal(String str) {
        return matches(DECIMAL, str);
    }

    /** 带小数点的数 */
    public static boolean isDecimalNumber(String str) {
        return matches(DECIMAL_WITH_POINT, str);
    }

    public static boolean isDecimalStr(String str) {
        return matches(DECIMAL_WITH_POINT, str);
    }

    /** 在int范围内的整数 */
    public static boolean isInteger(String str) {
        if (!matches(INTEGER, str)) {
            return false;
        }
        try {
            Integer.parseInt(str.startsWith("+") ? str.substring(1) : str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isIntStr(String str) {
        return isInteger(str);
    }

    /** 在long范围内的整数 */
    public static boolean isLongStr(String str) {
        if (!matches(INTEGER, str)) {
            return false;
        }
        try {
            Long.parseLong(str.startsWith("+") ? str.substring(1) : str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 只含数字字符 */
    public static boolean isDigits(String str) {
        return matches(DIGITS, str);
    }

    public static boolean isDigital(String str) {
        return matches(DIGITS, str);
    }

    public static boolean isDigitString(String str) {
        return matches(DIGITS, str);
    }

    /** 大于0的价格 */
    public static boolean isValidPrice(String str) {
        if (!matches(DECIMAL, str)) {
            return false;
        }
        try {
            return Double.parseDouble(str) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isPriceValid(String str) {
        return isValidPrice(str);
    }

    /** 11位手机号 */
    public static boolean isPhoneNumber(String str) {
        return matches(MOBILE, str);
    }

    public static boolean isMobileNumber(String str) {
        return matches(MOBILE, str);
    }

    public static boolean isPhoneNum(String str) {
        return matches(MOBILE, str);
    }

    public static boolean isEmail(String str) {
        return matches(EMAIL, str);
    }

    /** 去掉首尾空白并转小写 */
    public static String formatEmail(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    /** 6位数字的股票代码 */
    public static boolean isStockCode(String str) {
        return matches(STOCK_CODE, str);
    }

    public static boolean isValidStockCode(String str) {
        return matches(STOCK_CODE, str);
    }

    public static boolean isValidCode(String str) {
        return matches(STOCK_CODE, str);
    }

    public static boolean isValidInput(String str) {
        return matches(STOCK_CODE, str);
    }
}
