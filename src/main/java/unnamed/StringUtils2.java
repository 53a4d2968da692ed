/*
 * Static helpers for Java strings cover null-tolerant emptiness and blank checks, splitting and
 * joining, literal replacement, digit and CJK filtering, full-width and half-width conversion, URL
 * encoding and reading Android string resources. Most helpers map null input to "", false or null
 * instead of throwing, but the result for null differs from method to method. Resource lookups go
 * through Utils.getContext() and turn a missing resource into an empty result. The number checks
 * at the end pass straight through to StringUtils4.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.evtanix.lib.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 *
 */
public final class StringUtils2 {
    /**
     * Throwing here also stops creation through reflection, so the class is only used through its
     * static methods.
     */
    public StringUtils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * <p>判断String类型是否为空</p>
     *
     * @param cs
     * @return boolean false 不为空 true 为空
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }


    /**
     * <p>获取字符序列的长度</p>
     *
     * @param s
     * @return int 0 或者 s.length()
     */
    public static int lengthOf(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * <p>Splits a String into different components separated by a seperator character.</p>
     * <b>Example</b>
     * <pre>
     *      String[] arr1 = split("ThisEXAMPLEOfATESTEXAMPLEWithSEPARATEDbyEXAMPLEsTEST","EXAMPLE");
     *      String[] arr2 = split(null,"EXAMPLE");
     * </pre>
     * <b>Result: </b>
     * <pre>
     *     arr1 = ["This","OfATEST","WithSEPARATEDby","sTEST"]
     *     arr2 = null;
     * </pre>
     * <b>Explanation: </b>
     * <p>arr1 and arr2 are the return values from the two split() calls respectively.</p>
     * <p>The first split() call <b>splits</b> the phrase into parts whereever "EXAMPLE" occurs
     * in the phrase.</p>
     * <p>The second split call <u>does not return anything</u> as you are passing NULL
     * as the input value.</p>
     *
     * @param line
     * @param charToSplitOn
     */
    public static String[] split(String line, String charToSplitOn) {
        // Stays null when either argument is null or when every part is empty.
        String[] toReturn = null;
        if ((line != null) && (charToSplitOn != null)) {
            int firstIndex = line.indexOf(charToSplitOn);
            // An empty separator matches at index 0, so it is caught here and the whole line comes
            // back as the only element.
            if (firstIndex < 0 || charToSplitOn.length() == 0) {
                return new String[]{line};
            }
            int separatorLength = charToSplitOn.length();
            String part = null;
            Vector parts = new Vector();
            int index = 0;
            int start = 0;
            // Literal search, not a regex; adjacent separators give empty parts, and leading empty
            // parts are kept.
            while ((index = line.indexOf(charToSplitOn, start)) >= 0) {
                part = line.substring(start, index);
                parts.addElement(part);
                start = index + separatorLength;
            }
            // 添加最后一个分隔符之后的部分
            if (start < line.length()) {
                part = line.substring(start);
                parts.addElement(part);
            }
            // Trailing empty parts are dropped, e.g. "a,b,," split on "," gives parts "a","b",""
            // and returns ["a","b"]; a line made only of separators returns null.
            int size = parts.size();
            // 去掉末尾的空元素
            for (; size > 0 && "".equals(parts.elementAt(size - 1));
                 size--) {
                ;
            }
            int i;
            if (size > 0) {
                toReturn = new String[size];
                for (i = 0; i < size; i++) {
                    toReturn[i] = (String) parts.elementAt(i);
                }
            }
        }
        return toReturn;
    }

    /**
     * 提取string字符串中的数字.
     *
     * @param input 原字符串.
     * @return 返回只有数字的字符串.
     */

    public static String extractDigits(String input) {
        if (input == null) return "";
        // Keeps only ASCII 0 to 9, so "a1b2" gives "12" and other Unicode digits are removed.
        return Pattern.compile("[^0-9]").matcher(input).replaceAll("").trim();
    }

    /**
     * 去除string字符串中的数字.
     *
     * @param input 原字符串.
     * @return 返回去数字的字符串.
     */
    public static String removeDigits(String input) {
        if (input == null) return "";
        // Whitespace left at either end after the digits are removed is trimmed, so "12 ab" gives
        // "ab".
        return Pattern.compile("[0-9]").matcher(input).replaceAll("").trim();
    }

    public static String removeLineBreaks(String str) {
        if (TextUtils.isEmpty(str)) return "";
        // Only "\n" is removed, so a "\r" from a "\r\n" pair remains.
        str = str.replaceAll("\n", "");
        return str;
    }

    /**
     * 判断字符串是否不符合base64格式（含非法字符或填充错误时返回true）
     */
    public static boolean isBase64(String str) {
        // The pattern finds a character outside the Base64 and URL-safe set, an "=" followed by a
        // non-"=", or three or more "=" at the end; null gives false.
        String base64Pattern = "[^-A-Za-z0-9+/=]|=[^=]|={3,}$";
        if (str != null)
            return Pattern.compile(base64Pattern).matcher(str).find();
        else
            return false;
    }

    public static boolean containsEmoji(String source) {

        // Source must not be null; the result is true as soon as one char passes
        // ChineseCharChecker.isCjkPunctuation.
        char[] contents = source.toCharArray();

        int len = contents.length;

        for (int i = 0; i < len; i++) {

            if (ChineseCharChecker.isCjkPunctuation(contents[i])) {

                return true;

            }

        }

        return false;

    }

    public static boolean isEmptyOrDash(String str) {
        return TextUtils.isEmpty(str) || "--".equals(str);
    }

    /**
     * Uses Character.isWhitespace, which differs from isBlankTrimmed: trim strips only chars up to
     * U+0020, while isWhitespace also covers Unicode space separators.
     */
    public static boolean isBlank(String line) {
        if (line == null) {
            return true;
        }
        int lenght = line.length();
        for (int i = 0; i < lenght; ++i) {
            if (!Character.isWhitespace(line.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isZero(String str)
    {
        // Null or empty counts as zero; parseDouble ignores surrounding whitespace, so " 0 ",
        // "0.00" and "-0" give true, and "abc" or "NaN" give false.
        if (!TextUtils.isEmpty(str)) {
            try {
                double v = Double.parseDouble(str);
                return v == 0 ? true : false;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean isAllChinese(String str) {
        if (TextUtils.isEmpty(str)) return false;
        boolean isAllChis = true;
        // Each char is tested alone against U+4E00 to U+9FA5, so a char outside that range,
        // including each half of a surrogate pair, makes the result false.
        String rexCH2 = "[\u4e00-\u9fa5]";//所有汉字
        for (int i = 0; i < str.length(); i++) {
            String ch = str.substring(i, i + 1);
            if (!ch.matches(rexCH2)) {
                isAllChis = false;
            }
        }
        return isAllChis;
    }

    /**
     * 取数组的第一个值，数组为空时返回默认值
     */
    public static String getFirstOrDefault(String[] src, String defaultValue) {
        if (src == null || src.length <= 0) return defaultValue;
        return src[0];
    }

    public static String join(String[] src, String spliterator) {
        if (src == null || src.length <= 0) return "";
        // The first element starts the buffer and each later one is preceded by the separator,
        // e.g. ["a","b","c"] with "-" gives "a-b-c".
        StringBuffer s = new StringBuffer(src[0]);
        for (int i = 1; i < src.length; i++) {
            s.append(spliterator);
            s.append(src[i]);
        }
        return s.toString();
    }

    /**
     * Counts each char in U+4E00 to U+9FA5 as 1 and any other as 0.5, e.g. "ab中" gives 0.5 + 0.5 +
     * 1 = 2.0.
     */
    public static double getDisplayWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0;
        }

        double dStrNameLength = 0;

        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) {
                dStrNameLength += 1;
            } else {
                dStrNameLength += 0.5;
            }
        }

        return dStrNameLength;
    }

    public static boolean isBlankTrimmed(String s) {
        return s == null || s.trim().length() == 0;

    }

    public static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * 将给定字符串，第一个char转换为小写字母
     *
     * @param s 原字符串
     * @return 处理后的字符串
     */
    public static String toLowerFirst(String s) {
        // Only a char reported as upper case is shifted, by subtracting 32 from its code; every
        // other first char comes back unchanged.
        if (s == null || s.length() == 0)
            return "";
        if (!Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder())
                    .append((char) (s.charAt(0) + 32)).append(s.substring(1)).toString();
    }

    /**
     * 将给定字符串第一个char转换为大写
     *
     * @param s 原字符串
     * @return 处理后的字符串
     */
    public static String toUpperFirst(String s) {
        if (s == null || s.length() == 0)
            return "";
        if (!Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder())
                    .append((char) (s.charAt(0) - 32)).append(s.substring(1)).toString();
    }

    /**
     * 将给定字符串转换为全角
     *
     * @param s 原字符串
     * @return 处理后的字符串
     */
    public static String toFullWidth(String s) {
        if (s == null || s.length() == 0)
            return "";
        // 65248 is the gap between ASCII '!' to '~' (U+0021 to U+007E) and the full-width forms
        // U+FF01 to U+FF5E, so 'A' (U+0041) becomes U+FF21; a space becomes the ideographic space
        // U+3000.
        char tmp[] = s.toCharArray();
        int length = tmp.length;
        for (int i = 0; i < length; i++)
            if (tmp[i] == ' ')
                tmp[i] = '\u3000';
            else
            if ('!' <= tmp[i] && tmp[i] <= '~')
                tmp[i] += 65248;
            else
                tmp[i] = tmp[i];

        return new String(tmp);
    }

    /**
     * 将给定字符串转换为半角
     *
     * @param s 原字符串
     * @return 处理后的字符串
     */
    public static String toHalfWidth(String s) {
        if (s == null || s.length() == 0)
            return "";
        // Reverses toFullWidth: U+3000 becomes a space and U+FF01 to U+FF5E drop by 65248 back to
        // ASCII; other chars stay.
        char tmp[] = s.toCharArray();
        int length = tmp.length;
        for (int i = 0; i < length; i++)
            if (tmp[i] == '\u3000')
                tmp[i] = ' ';
            else
            if ('\uFF01' <= tmp[i] && tmp[i] <= '\uFF5E')
                tmp[i] -= 65248;
            else
                tmp[i] = tmp[i];

        return new String(tmp);
    }

    /**
     * 将给定字符串反转
     *
     * @param s 原字符串
     * @return 处理后的字符串
     */
    public static String reverse(String s) {
        if (s == null)
            return "";
        int length = s.length();
        if (length <= 1)
            return s;
        // Swaps char i with its mirror up to the midpoint, e.g. "abc" has mid 1, so only indexes 0
        // and 2 swap; an odd middle char stays put.
        int mid = length >> 1;
        char tmp[] = s.toCharArray();
        for (int i = 0; i < mid; i++) {
            char c = tmp[i];
            tmp[i] = tmp[(length - i) - 1];
            tmp[(length - i) - 1] = c;
        }

        return new String(tmp);
    }

    /**
     * 将给定字符串在第一次出现的地方替换
     *
     * @param source        原字符串
     * @param ssearch       匹配字符串
     * @param replacestring 替换的字符串
     * @return 处理后的字符串
     */
    public static String replaceFirst(String source, String ssearch, String replacestring) {
        // Null source or search gives null, while a null replacement or empty source returns
        // source unchanged; an empty search matches at 0, so the replacement is put in front.
        if (source == null || ssearch == null)
            return null;
        int i = source.indexOf(ssearch);
        if (source.length() > 0 && i >= 0 && replacestring != null) {
            StringBuffer buf = new StringBuffer();
            char source2[] = source.toCharArray();
            int issearch = ssearch.length();
            int sourcelenght = source.length();
            if (i > 0)
                buf.append(source2, 0, i);
            buf.append(replacestring);
            // k is the count of chars after the match, e.g. "a%sb" with "%s" gives i = 1 and k = 4
            // - 3 = 1, so the result is "a" + replacement + "b".
            int k = sourcelenght - (i + issearch);
            if (k > 0)
                buf.append(source2, i + issearch, k);
            source = buf.toString();
        }
        return source;
    }

    /**
     * 将给定字符串所有符合匹配的地方替换
     *
     * @param source        原字符串
     * @param ssearch       匹配字符串
     * @param replacestring 替换的字符串
     * @return 处理后的字符串
     */
    public static String replaceAll2(String source, String ssearch, String replacestring) {
        if (source == null || ssearch == null || replacestring == null)
            return null;
        int i = source.indexOf(ssearch);
        if (i < 0 || ssearch.length() == 0)
            return source;
        StringBuffer buf = new StringBuffer();
        char source2[] = source.toCharArray();
        int issearch = ssearch.length();
        int start = 0;
        int end = 0;
        // Literal, non-overlapping replacement from left to right, e.g. "a.b.c" with "." and "-":
        // "a" and "b" are copied before each "-", then end is set to 5 at the miss and "c" is
        // copied after the loop.
        do {
            end = source.indexOf(ssearch, start);
            if (end >= 0) {
                buf.append(source2, start, end - start);
                buf.append(replacestring);
            } else if (end < 0) {
                end = source2.length;
                break;
            }
            start = end + issearch;
        } while (end >= 0);
        if (start < source2.length)
            buf.append(source2, start, end - start);
        source = buf.toString();
        return source;
    }

    /**
     * 把source中的第一个目标字符串(%s或%c或%f或%d)替换成arg
     *
     * @param source 原字符串
     * @param arg    代替目标字符
     * @return 处理后的字符串
     */
    public static String format(String source, String arg) {
        return fillPlaceholder(source, arg);
    }

    public static String fillPlaceholder(String source, String arg) {
        if (source == null || source.length() <= 0 || arg == null)
            return source;
        String placeholder = null;
        // The placeholder is chosen by kind in the order %s, %c, %f, %d, not by position, so "%d
        // of %s" with "x" gives "%d of x".
        if (source.indexOf("%s") >= 0)
            placeholder = "%s";
        else
        if (source.indexOf("%c") >= 0)
            placeholder = "%c";
        else
        if (source.indexOf("%f") >= 0)
            placeholder = "%f";
        else
        if (source.indexOf("%d") >= 0)
            placeholder = "%d";
        if (placeholder != null)
            source = replaceFirst(source, placeholder, arg);
        return source;
    }

    /**
     * 子字符串
     *
     * @param source
     * @param pos1
     * @param pos2
     * @return
     */
    public static String substring(String source, int pos1, int pos2) {
        // Blank source or bad bounds give null instead of an exception; pos2 may equal the length,
        // and pos1 equal to pos2 gives "".
        if (source == null || source.trim().length() == 0)
            return null;
        int size = source.length();
        if (pos1 < 0 || pos1 > pos2 || pos2 > size)
            return null;
        else
            return source.substring(pos1, pos2);
    }

    /**
     * <p>Compare two CharSequences, returning true if they represent
     * equal sequences of characters.</p>
     *
     * @param a a CharSequence
     * @param b another CharSequence
     * @return true if the same string, or both null
     */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        else {
            int length = a.length();
            if (length != b.length())
                return false;
            // Two Strings use String.equals; any other mix of CharSequence types is compared char
            // by char after the lengths match.
            if ((a instanceof String) && (b instanceof String))
                return a.equals(b);
            for (int i = 0; i < length; i++)
                if (a.charAt(i) != b.charAt(i))
                    return false;

            return true;
        }
    }

    /**
     * 含有 ASCII 以外的字符(汉字等宽字符)时返回 true
     */
    public static boolean containsNonAscii(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) > 0x7F) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsChinese(String str) {
        if (str != null) {
            String chinesePattern = "[\u4e00-\u9fa5]+";
            return Pattern.compile(chinesePattern).matcher(str).find();
        }
        return false;
    }

    public static String removeAlphanumeric(String input) {
        if (input == null) return "";
        // Removes runs of ASCII letters and digits, then trims, so "ab 中 12" gives "中".
        return Pattern.compile("[a-zA-Z0-9]+").matcher(input).replaceAll("").trim();
    }

    /**
     * 以不区分大小写的形式判断两个字符串是否相等
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    /**
     * 获取字符串的UTF-8编码
     *
     * @param s String
     * @return String
     */
    public static String urlEncode(String s) {
        // Encodes only when the default-charset byte count differs from the char count, which
        // holds for non-ASCII text under a multi-byte charset; pure ASCII, including spaces and
        // "&", comes back unencoded.
        if (!TextUtils.isEmpty(s) && s.getBytes().length != s.length())
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        return s;
    }

    /**
     * 获取字符串的UTF-8编码
     *
     * @param s String
     * @return String
     */
    public static String urlEncodeOr(String s, String defaultStr) {
        // Same test as urlEncode; the default is used only if the charset is unsupported, and it
        // is not used for null or empty input, which is returned as is.
        if (!TextUtils.isEmpty(s) && s.getBytes().length != s.length())
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return defaultStr;
            }
        return s;
    }


    /**
     * 根据提供的整型数据，从指定的资源名中获取相应的字符串
     *
     * @param id 资源ID
     * @return 相应的字符串
     */
    public static String getString4(@StringRes int id) {
        try {
            // Reads from the context given by Utils.getContext(); a missing resource gives ""
            // instead of Resources.NotFoundException.
            return Utils.getContext().getResources().getString(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        try {
            // The format arguments are applied by Context.getString; only a missing resource is
            // caught, so a bad format string still throws.
            return Utils.getContext().getString(id, formatArgs);
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    public static String[] getStringArray2(@ArrayRes int id) {
        try {
            return Utils.getContext().getResources().getStringArray(id);
        } catch (android.content.res.Resources.NotFoundException e) {
            // A missing array resource gives a new empty array, never null.
            return new String[0];
        }
    }


    /**
     * This check and the ones after it pass the string straight to StringUtils4; isDoubleValue
     * calls isValidFloat there.
     */
    public static boolean isNumeric(String str) { return StringUtils4.isNumeric(str); }

    public static boolean isNumerical(String str) { return StringUtils4.isNumerical(str); }

    public static boolean isNumber(String str) { return StringUtils4.isNumber(str); }

    public static boolean isInteger(String str) { return StringUtils4.isInteger(str); }

    public static boolean isDecimal(String str) { return StringUtils4.isDecimal(str); }

    public static boolean isValidNumber(String str) { return StringUtils4.isValidNumber(str); }

    public static boolean isDoubleValue(String str) { return StringUtils4.isValidFloat(str); }
}
