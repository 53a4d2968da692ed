package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数值格式化
 */
public class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * 把value按decimal位小数写入buffer（先清空buffer）；round为true时四舍五入，否则直接截去多余的位
     */
    public static void formatToBuffer(double value, int decimal, boolean round, StringBuffer buffer) {
        buffer.setLength(0);
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            buffer.append(value);
            return;
        }
        BigDecimal decimalValue = BigDecimal.valueOf(value).setScale(Math.max(decimal, 0),
                round ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        buffer.append(decimalValue.toPlainString());
    }

    /**
     * 按样例数值的小数位数生成格式，如"0.001"得到"0.000"
     */
    public static DecimalFormat getDecimalFormat(String sample) {
        int decimals = 0;
        if (sample != null) {
            int point = sample.indexOf('.');
            if (point >= 0) {
                decimals = sample.length() - point - 1;
            }
        }
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    /**
     * 数字字符串四舍五入保留decimals位小数，不是数字时原样返回
     */
    public static String formatDecimals(String value, int decimals) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim()).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
