/*
 * Sorts a search keyword into one of four character classes with full-string regex matches. A null
 * or empty keyword fails every class. The classes overlap: "600" passes both isNumeric and
 * isAlphanumeric, so a caller that needs one class should test the narrower ones first.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 股票搜索关键字分类：纯数字、纯字母、字母数字混合、纯汉字
 */
public class StockCodeClassifier {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private static final Pattern ALPHABETIC = Pattern.compile("[A-Za-z]+");

    /**
     * Letters only count as ASCII A to Z. "60ab" matches, but full-width letters or spaces do not.
     */
    private static final Pattern ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]+");

    /**
     * Covers only the basic CJK ideograph range, so CJK punctuation and letters outside that range
     * fail.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]+");

    private static boolean matches(Pattern pattern, String keyword) {
        // matches() needs the whole keyword to fit the pattern, not just a part of it.
        return keyword != null && pattern.matcher(keyword).matches();
    }

    /** 纯数字 */
    public static boolean isNumeric(String keyword) {
        return matches(NUMERIC, keyword);
    }

    /** 纯字母 */
    public static boolean isAlphabetic(String keyword) {
        return matches(ALPHABETIC, keyword);
    }

    /** 字母和数字组成 */
    public static boolean isAlphanumeric(String keyword) {
        return matches(ALPHANUMERIC, keyword);
    }

    /** 纯汉字 */
    public static boolean isChinese(String keyword) {
        return matches(CHINESE, keyword);
    }
}
