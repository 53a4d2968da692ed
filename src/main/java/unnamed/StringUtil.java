/*
 * Static facade that forwards each argument unchanged to StringUtils4 or StringUtils2. It covers
 * stock-code, keyword, number and phone checks, as well as splitting and placeholder filling.
 */
package unnamed;

/**
 * 输入校验与字符串小工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** 6 位数字的股票代码 */
    public static boolean isStockCode(String text) {
        return StringUtils4.isStockCode(text);
    }

    public static boolean isValid(String text) {
        // Runs the same six-digit stock code check as isStockCode, not the non-blank test of
        // StringUtils4.isValid.
        return StringUtils4.isStockCode(text);
    }

    /** 可以拿去搜索的关键字：去掉空白后不为空 */
    public static boolean isValidKeyword(String text) {
        return !StringUtils4.isBlank(text);
    }

    public static boolean isNumber(String text) {
        return StringUtils4.isNumber(text);
    }

    public static boolean isPhoneNumber(String text) {
        return StringUtils4.isPhoneNumber(text);
    }

    public static String[] split(String text, String separator) {
        return StringUtils2.split(text, separator);
    }

    /** 把模板中第一个 %s(或 %c、%f、%d)换成 value；value 为空时原样返回 */
    public static String format(String template, String value) {
        return StringUtils2.fillPlaceholder(template, value);
    }
}
