/*
 * Turns a price unit string into a count of decimal places and builds a fixed-place format, for
 * example "0.001" gives 3 and then the pattern "0.000".
 */
package unnamed;

import com.evtanix.lib.text.DecimalFormat;

/**
 * 价格格式
 */
public class PriceFormatUtils {

    private PriceFormatUtils() {
    }

    /**
     * 价格单位（如"0.001"）的小数位数，没有小数点或为空时为0
     */
    public static int getDecimalCount(String priceUnit) {
        if (priceUnit == null) {
            return 0;
        }
        String value = priceUnit.trim();
        int point = value.indexOf('.');
        // Counts the characters after the first dot, digits or not, so "0.01" gives 2 and "5."
        // gives 0.
        return point < 0 ? 0 : value.length() - point - 1;
    }

    /**
     * 保留decimalCount位小数的格式
     */
    public static DecimalFormat createDecimalFormat(int decimalCount) {
        // A decimalCount of 0 or less leaves the bare pattern "0", meaning whole numbers.
        StringBuilder pattern = new StringBuilder("0");
        if (decimalCount > 0) {
            pattern.append('.');
            for (int i = 0; i < decimalCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }
}
