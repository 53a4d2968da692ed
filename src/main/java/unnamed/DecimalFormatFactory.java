/*
 * Parses and formats numeric strings for display and edits query parameters in URL strings.
 * parseAmount reads a leading number matched by NUMBER_PREFIX_REGEX and scales it by a unit
 * suffix; formatAmountUnit goes the other way and shortens large values with the same two
 * suffixes. formatDecimalWithRound pads or cuts the fractional part to a set length by string
 * work, and uses BigDecimal only when rounding is asked for. putUrlParam and putUrlParamString
 * apply the same replace-or-append rule, one in place on a StringBuilder and one returning a new
 * String.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.text.DecimalFormat;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalFormatFactory {

    /**
     * Matches an optional minus, an integer part with no leading zeros (or a single 0), and an
     * optional dot with any digits. For example, it matches "12.5" at the start of "12.5xyz" but
     * nothing at the start of "abc".
     */
    public final static String NUMBER_PREFIX_REGEX = "^[-]?([1-9]\\d*|0)(\\.\\d*)?";

    /**
     * Replaces every '^' with '&' first, then substitutes each "%s" with replace when it is
     * non-null. The template must not be null.
     */
    public static String formatTemplate(String template, String replace) {
        String templatePrefix = template.replace('^', '&');
        if (replace != null) {
            return templatePrefix.replace("%s", replace);
        }
        return templatePrefix;
    }

    /**
     * Null or empty input gives 0. For example, "1.5" followed by the suffix scaled by 10000
     * matches "1.5" and returns 15000.0. A suffix other than the two handled ones returns the bare
     * number. Any parse failure is printed and gives 0.
     */
    public static double parseAmount(String amount) {
        if (TextUtils.isEmpty(amount))
            return 0;
        // Splitting on the anchored prefix leaves an empty first element, with any unit text
        // second.
        String[] txts = amount.split(NUMBER_PREFIX_REGEX);
        {
            Pattern pa = Pattern.compile(NUMBER_PREFIX_REGEX);
            Matcher mm = pa.matcher(amount);
            try {
                if (mm.find()) {
                    String numPart = mm.group();
                    double num = Double.parseDouble(numPart);
                    if (txts.length > 1) {
                        if ("\u4e07".equals(txts[1])) {
                            return num * 10000;
                        } else if ("\u4ebf".equals(txts[1])) {
                            return num * 100000000;
                        }
                    }
                    return num;
                } else {
                    // Reached when no numeric prefix matches; text such as "abc" throws here and
                    // ends in the catch, giving 0.
                    return Double.parseDouble(amount);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Counts the digits after the first dot and builds a pattern with that many zeros, never fewer
     * than two. For example, "3.14159" gives "#0.00000", while "7" or "1.5" gives "#0.00". Null
     * gives null.
     */
    public static DecimalFormat createDecimalFormat(String value) {
        if (value == null) {
            return null;
        }

        int decimalDigit = 0;

        if (value.contains(".")) {
            int index = value.indexOf(".");
            String substring = value.substring(index + 1);
            decimalDigit = substring.length();
        }
        if (decimalDigit < 3) {
            return new DecimalFormat("#0.00");
        }

        StringBuffer patternb = new StringBuffer("#0.");
        for (int i = 0; i < decimalDigit; i++) {
            patternb.append("0");
        }
        return new DecimalFormat(patternb.toString());
    }


    /**
     * Key is matched as plain text anywhere in the URL, and value is written right after it, so
     * any '=' must be part of key. If the key is found, everything from after the key to the next
     * '&' (or the end) is replaced. Otherwise the pair is appended after '&' when a '?' sits past
     * index 0, else after '?'. For example, "a?x=1&y=2" with "x=" and "9" becomes "a?x=9&y=2". A
     * null or empty builder is left as is.
     */
    public static void putUrlParam(StringBuilder originalUrl, String key, String value) {
        if (originalUrl != null && originalUrl.length() > 0) {
            int i = key.length();
            int pos = originalUrl.indexOf(key);
            if (pos < 0) {
                if (originalUrl.indexOf("?") > 0) {
                    originalUrl.append("&").append(key).append(value);
                } else {
                    originalUrl.append("?").append(key).append(value);
                }
            } else {
                pos += i;
                int end = originalUrl.indexOf("&", pos);
                if (end > 0) {
                    originalUrl.replace(pos, end, value);
                } else {
                    originalUrl.replace(pos, originalUrl.length(), value);
                }
            }
        }
    }

    /**
     * Same rules as putUrlParam, but builds and returns a new String; null or empty input is
     * returned unchanged.
     */
    public static String putUrlParamString(String originalUrl, String key, String value) {
        if (originalUrl != null && originalUrl.length() > 0) {
            int i = key.length();
            int pos = originalUrl.indexOf(key);
            if (pos < 0) {
                if (originalUrl.indexOf("?") > 0) {
                    originalUrl = originalUrl + "&" + key + value;
                } else {
                    originalUrl = originalUrl + "?"  + key + value;
                }
            } else {
                pos += i;
                int end = originalUrl.indexOf("&", pos);
                if (end > 0) {
                    originalUrl = originalUrl.substring(0, pos) + value + originalUrl.substring(end);
                } else {
                    originalUrl = originalUrl.substring(0, pos) + value;
                }
            }
        }
        return originalUrl;
    }

    /**
     * Values below 10000 are truncated to an integer, so "9999.9" gives "9999". Values below
     * 100000000 are divided by 10000 and shown with two decimals plus the matching suffix, so
     * "150000" gives "15.00" and the suffix. Larger values are divided by 100000000. Unparseable
     * input is returned as given.
     */
    public static String formatAmountUnit(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        try {
            double value = Double.parseDouble(str);
            DecimalFormat dfvt1 = new DecimalFormat("#.00");
            if (value < 10000) {
                return String.valueOf((int) value);
            } else if (value < 100000000) {
                return dfvt1.format(value / 10000) + "\u4e07";
            } else {
                return dfvt1.format(value / 100000000) + "\u4ebf";
            }
        } catch (Exception e) {
        }
        return str;
    }


    /**
     * Truncating form of formatDecimalWithRound.
     */
    public static String formatDecimal(String mystring, int i) {
        return DecimalFormatFactory.formatDecimalWithRound(mystring, i, false);
    }

    /**
     * The input must be non-null. With a dot past index 0, a fraction longer than newlen is cut to
     * its first newlen+1 characters, dot included, by StringUtils2.substring, or rounded half-up
     * when isRound is set. A shorter fraction is padded with zeros, so ("3.1", 3, false) gives
     * "3.100". Without a dot, a dot and newlen zeros are appended, so ("5", 2) gives "5.00".
     */
    public static String formatDecimalWithRound(String mystring, int newlen, boolean isRound) {
        int p = mystring.indexOf(".");
        StringBuffer strb = new StringBuffer();
        StringBuffer tempb = new StringBuffer();
        int i = 0;
        if (p > 0) {
            tempb.append(mystring.substring(0, p));
            String strdecimal = mystring.substring(p);
            int len = strdecimal.length();
            // the decimal part includes the leading '.'
            int newstrlen = newlen + 1;
            if (len >= newstrlen) {
                if (isRound) {
                    // Returns at once, so the integer part already collected in tempb is not used
                    // on this path.
                    BigDecimal bd = new BigDecimal(Double.valueOf(mystring)).setScale(newlen,
                            BigDecimal.ROUND_HALF_UP);
                    return bd.toString();
                } else {
                    String strTemp = StringUtils2.substring(strdecimal, 0, newstrlen);
                    if (strTemp != null) {
                        tempb.append(strTemp);
                    } else {
                        Logger2.log(Logger2.DEFAULT_TAG, "Transaction_displayPrice: strdecimal is null", true);
                    }
                }
            } else {
                int ilen = newstrlen - len;
                if (ilen > 0) {
                    tempb.append(strdecimal);
                    for (int j = 0; j < ilen; j++) {
                        tempb.append("0");
                    }
                }
            }
            strb.append(tempb);
        } else if (p < 0) {
            strb.append(mystring);
            strb.append(".");
            for (i = 0; i < newlen; i++) {
                strb.append("0");
            }
        } else {
            strb.append("0.");
            for (i = 0; i < newlen; i++) {
                strb.append("0");
            }

        }
        return strb.toString();
    }

    /**
     * Multiplies by 100 and formats with two decimals in the default locale, so 0.1234 gives
     * "12.34%". A null argument throws on unboxing, is logged, and gives "".
     */
    public static String formatPercent(Double data) {
        String number = "";
        try {
            return String.format("%.2f", data * 100) + "%";
        } catch (Exception e) {
            Logger2.log(e);
        }
        return number;
    }
}
