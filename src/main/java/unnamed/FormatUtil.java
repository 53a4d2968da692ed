/*
 * Formats a numeric string to two decimals, rounding half up, so " 3.145 " gives "3.15"; input
 * that is not a number comes back untrimmed.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * 数值格式化
 */
public class FormatUtil {

    /**
     * 金额保留两位小数、不分组，如 "100000" 为 "100000.00"；不是数字时原样返回，null返回空串
     */
    public static String formatValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
