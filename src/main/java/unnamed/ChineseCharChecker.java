/*
 * Converts chars between the halfwidth range '!'..'~' and the fullwidth block U+FF01..U+FF5E by
 * one fixed offset. The two space chars are handled apart, since both lie outside those ranges.
 * The class also tests chars against CJK Unicode blocks. normalizeWidth builds on toHalfWidthChar
 * and spots a conversion by a change in the char.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 全角、半角字符转换工具
 *
 * <p>本类依据Unicode编码判断字符，不能对所有的语言符号进行宽度处理，存在判断错误的可能</p>
 */
public class ChineseCharChecker {

    /** 半角的范围开始点. */
    public static final char HALF_WIDTH_START = '!';
    /** 半角的范围结束点. */
    public static final char HALF_WIDTH_END = '~';
    /** 全角的范围开始点. */
    public static final char FULL_WIDTH_START = '\uff01';
    /** 全角的范围结束点. */
    public static final char FULL_WIDTH_END = '\uff5e';

    /** 一个字符的半角和全角之间的偏差. */
    public static final int WIDTH_OFFSET = FULL_WIDTH_START - HALF_WIDTH_START;

    /** 全角空格. */
    public static final char FULL_WIDTH_SPACE = 12288; // '\u3000'
    /** 半角空格. */
    public static final char HALF_WIDTH_SPACE = 32; // ' '

    /**
     * 全角字符转为半角字符, 转换过的字符前加半角空格, 结果去掉首尾空白
     */
    public static String normalizeWidth(String str) {
        // Null and empty input both give an empty string, whereas toHalfWidth returns null for
        // null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] charArray = str.toCharArray();
        StringBuffer sb = new StringBuffer(); // 返回的字符串容器
        for (char ch : charArray) {
            char halfWidthedChar = toHalfWidthChar(ch);
            // A char that changed gets a halfwidth space in front, so "aＢ" becomes "a B", and a
            // fullwidth space turns into two spaces.
            if (halfWidthedChar == ch) {
                sb.append(halfWidthedChar);
            }
            else {
                sb.append(' ');
                sb.append(halfWidthedChar);
            }
        }
        // The trim removes the space put before a converted first char, so "ＡB" ends as "AB". It
        // also removes any whitespace already at the edges of the input.
        return sb.toString().trim();
    }

    /**
     * 全角字符转半角字符
     *
     * @param input 需要转换的字符串
     * @return 转换后的字符串
     */
    public static String toHalfWidth(String input) {
        if (input == null) {
            return input;
        }
        // 用来保存转换后的字符
        StringBuilder sb = new StringBuilder(input.length());
        char[] c = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {
            if (c[i] >= FULL_WIDTH_START && c[i] <= FULL_WIDTH_END) {
                // WIDTH_OFFSET is 0xFF01 - 0x21 = 0xFEE0, so 'Ａ' (U+FF21) minus it gives 0x41,
                // which is 'A'.
                sb.append((char) (c[i] - WIDTH_OFFSET));
            } else if (c[i] == FULL_WIDTH_SPACE) {
                sb.append(' ');
            } else {
                sb.append(c[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 半角转全角
     *
     * @param input 需要转换的字符串
     * @return 转换后的字符串
     */
    public static String toFullWidth(String input) {
        if (input == null) {
            return input;
        }
        // 用来保存转换后的字符
        StringBuilder sb = new StringBuilder(input.length());
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 空格范围比较特殊, 需要单独判断
            if (c[i] == HALF_WIDTH_SPACE) {
                sb.append(FULL_WIDTH_SPACE);
            } else if (c[i] >= HALF_WIDTH_START && c[i] <= HALF_WIDTH_END) {
                // Adding 0xFEE0 maps '!' (0x21) to U+FF01 and '~' (0x7E) to U+FF5E, the exact ends
                // of the fullwidth range.
                sb.append((char) (c[i] + WIDTH_OFFSET));
            } else {
                sb.append(c[i]);
            }
        }

        return sb.toString();
    }

    /**
     * 根据Unicode编码判断中文汉字
     * --- 存在判断错误的可能
     */
    public static boolean isCjkChar(char c) {
        // UnicodeBlock.of is given a single char, so a surrogate half lands in a surrogate block
        // and never counts as an ideograph here.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
            || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
            || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
    }

    /**
     * 根据Unicode编码判断中文汉字和符号
     * --- 存在判断错误的可能
     */
    public static boolean isCjkPunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Every toFullWidthChar output in U+FF01..U+FF5E passes through
        // HALFWIDTH_AND_FULLWIDTH_FORMS, and the fullwidth space passes through
        // CJK_SYMBOLS_AND_PUNCTUATION. Plain ASCII punctuation does not pass.
        return isCjkChar(c) || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Returns the input itself when it is neither the fullwidth space nor in the fullwidth range,
     * which is how normalizeWidth tells converted chars apart.
     */
    public static char toHalfWidthChar(char input) {
        if (input == FULL_WIDTH_SPACE) {
            return HALF_WIDTH_SPACE;
        }

        if (input >= FULL_WIDTH_START && input <= FULL_WIDTH_END) {
            return (char) (input - WIDTH_OFFSET);
        }

        return input;
    }

    /**
     * 将一个字符转换成全角字符
     */
    public static char toFullWidthChar(char input) {
        if (input == HALF_WIDTH_SPACE) {
            return FULL_WIDTH_SPACE;
        }

        if (input >= HALF_WIDTH_START && input <= HALF_WIDTH_END) {
            return (char) (input + WIDTH_OFFSET);
        }

        return input;
    }
}
