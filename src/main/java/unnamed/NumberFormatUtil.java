/*
 * Writes a double into a StringBuffer supplied by the caller, with a fixed number of decimals;
 * format does the work and each other public method calls it with the same arguments.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值按指定小数位格式化到StringBuffer
 */
public class NumberFormatUtil {

    private NumberFormatUtil() {
    }

    /**
     * 把value按decimal位小数写入buffer（先清空buffer）；round为true时四舍五入，否则直接截去多余的位
     */
    public static void format(double value, int decimal, boolean round, StringBuffer buffer) {
        buffer.setLength(0);
        // NaN and infinities cannot be scaled, so their Double text is written instead.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            buffer.append(value);
            return;
        }
        // BigDecimal.valueOf goes through Double.toString, so 1.005 rounds HALF_UP to "1.01" at
        // two decimals; DOWN truncates toward zero, so -2.349 gives "-2.34"; a negative decimal
        // count is treated as 0, and toPlainString avoids exponent notation.
        BigDecimal decimalValue = BigDecimal.valueOf(value).setScale(Math.max(decimal, 0),
                round ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        buffer.append(decimalValue.toPlainString());
    }

    public static void formatNumber(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }

    public static void formatDecimal(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }

    public static void formatDouble(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }

    public static void formatValue(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }

    public static void appendFormatted(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }

    public static void formatTo(double value, int decimal, boolean round, StringBuffer buffer) {
        format(value, decimal, round, buffer);
    }
}
