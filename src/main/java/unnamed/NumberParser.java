/*
 * Lenient parsers that trim the input and return the supplied default instead of throwing. The
 * int, long and double groups each have one real parser plus aliases. A separate family of
 * single-argument methods, including parse(String) and parseInt(String), all convert a decimal
 * market number to hexadecimal text rather than parsing it to a number.
 */
package unnamed;

/**
 * 数字字符串解析：解析不了（null、空串、格式不对）时返回给定的缺省值
 */
public class NumberParser {

    private NumberParser() {
    }

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Decimal text such as "12.5", or a string that is empty after trimming, fails and
            // returns defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parse(String value, int defValue) {
        return parseInt(value, defValue);
    }

    public static int parseIntOrDefault(String value, int defValue) {
        return parseInt(value, defValue);
    }

    public static long parseLong(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double parseDouble(String value, double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Double.parseDouble also accepts forms like "1e3", "NaN" and "Infinity", which come
            // back as values, not as defValue.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double parseOrDefault(String value, double defValue) {
        return parseDouble(value, defValue);
    }

    public static double parseDoubleOrDefault(String value, double defValue) {
        return parseDouble(value, defValue);
    }

    /**
     * 市场号（十进制）转成请求使用的十六进制串，如"17"得到"11"；空串或不是数字时返回""
     */
    public static String toHexString(String market) {
        if (market == null || market.length() == 0) {
            return "";
        }
        try {
            // Negative input comes out in two's complement, so "-1" gives "ffffffff"; text that is
            // only whitespace trims to empty and returns "".
            return Integer.toHexString(Integer.parseInt(market.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String toMarketId(String market) {
        return toHexString(market);
    }

    public static String toMarketCode(String market) {
        return toHexString(market);
    }

    public static String format(String market) {
        return toHexString(market);
    }

    public static String formatMarket(String market) {
        return toHexString(market);
    }

    public static String convertMarket(String market) {
        return toHexString(market);
    }

    public static String toMarketString(String market) {
        return toHexString(market);
    }

    public static String parseMarket(String market) {
        return toHexString(market);
    }

    public static String parse(String market) {
        return toHexString(market);
    }

    /**
     * Same name as the two-argument parser, but returns hex text, not an int.
     */
    public static String parseInt(String market) {
        return toHexString(market);
    }
}
