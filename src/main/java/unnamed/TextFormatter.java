/*
 * Formats amounts to exactly two decimals with half-up rounding; the string overload trims and
 * parses first, and falls back to the dash placeholder.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额显示：保留两位小数
 */
public final class TextFormatter {

    private static final String EMPTY_VALUE = "--";

    private TextFormatter() {
    }

    public static String format(double value) {
        // Going through Double.toString keeps the decimal digits as printed, so 2.675 becomes 2.68
        // and not 2.67, and 5 becomes "5.00".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 不是数字时显示 "--" */
    public static String format(String value) {
        if (value == null) {
            return EMPTY_VALUE;
        }
        // A string that parses to NaN or infinity also lands in the catch, because the BigDecimal
        // constructor rejects those strings with NumberFormatException.
        try {
            return format(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return EMPTY_VALUE;
        }
    }
}
