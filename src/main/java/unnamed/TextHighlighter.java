/*
 * Wraps a String in a SpannableStringBuilder carrying one color span, either background or
 * foreground. The span covers an explicit [start, end) range or the first case-insensitive match
 * of a query. Each method returns the input unchanged, with no span, when its arguments fail the
 * checks, so callers get back either the plain String or a Spannable.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 根据指定颜色对字串加亮背景色或前景色
 */
public class TextHighlighter {

    /**
     * 对字符串指定区域设置为默认背景色蓝色
     * @param content 文本文字
     */
    public static CharSequence applyDefaultBackground(String content, int start, int end) {
        //非空判断
        if (content == null || start < 0 || end <= start || content.length() < end) {
            // Rejects null content, a negative start, empty or reversed ranges and an end past the
            // length; for "abc", (1, 3) passes while (1, 4) and (2, 2) return the plain string.
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Uses the same literal color as highlightMatch.
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xFF33B5E5);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either boundary outside the span.
        spannableStringBuilder.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 对查询出来的文字背景设为加亮色
     */
    public static CharSequence highlightMatchColor(String content, String queryWord, int highlightColor) {
        //非空判断
        if (queryWord == null || content == null) {
            return content;
        }
        // Both sides are upper-cased in the default locale, since toUpperCase() without an
        // argument uses it too, so matching ignores case and finds only the first hit.
        final int indexBegin = content.toUpperCase(Locale.getDefault()).indexOf(queryWord.toUpperCase());
        // E.g. content "Apple pie" and query "PIE" give indexBegin 6 and end 9.
        final int end = queryWord.length() + indexBegin;
        // A missing match gives indexBegin -1 and an empty query gives end equal to indexBegin,
        // and both return content. Offsets come from the upper-cased copy, which can be longer
        // than the original (ß becomes SS), so end is also checked against the original length.
        if (indexBegin < 0 || end <= indexBegin || content.length() < end) {
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(highlightColor);
        spannableStringBuilder.setSpan(backgroundColorSpan, indexBegin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 对查询出来的文字背景设为蓝色
     */
    public static CharSequence highlightMatch(String content, String queryWord) {
        //非空判断
        if (queryWord == null || content == null) {
            // Same search as highlightMatchColor, but with the fixed color used by
            // applyDefaultBackground.
            return content;
        }
        final int indexBegin = content.toUpperCase(Locale.getDefault()).indexOf(queryWord.toUpperCase());
        final int end = queryWord.length() + indexBegin;
        if (indexBegin < 0 || end <= indexBegin || content.length() < end) {
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xFF33B5E5);
        spannableStringBuilder.setSpan(backgroundColorSpan, indexBegin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 对字符串指定区域设置颜色背景色
     * @param content 文本文字
     * @param start 开始位置
     * @param end 结束位置
     * @param highlightColor 颜色值
     */
    public static CharSequence applyBackgroundColor(String content, int start, int end, int highlightColor) {
        //非空判断
        if (content == null || start < 0 || end <= start || content.length() < end) {
            // Same range checks as applyDefaultBackground, using the caller's color.
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(highlightColor);
        spannableStringBuilder.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 对查询出来的文字前景色设为指定颜色
     */
    public static CharSequence applyForegroundMatch(String content, String queryWord, int highlightColor) {
        //非空判断
        if (queryWord == null  || content == null) {
            return content;
        }
        // Matching works as in highlightMatchColor; only the span type differs.
        final int indexBegin = content.toUpperCase(Locale.getDefault()).indexOf(queryWord.toUpperCase());
        final int end = queryWord.length() + indexBegin;
        if (indexBegin < 0 || end <= indexBegin || content.length() < end) {
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor);
        spannableStringBuilder.setSpan(foregroundColorSpan, indexBegin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 对字符串指定区域设置颜色前景色
     * @param content 文本文字
     * @param start 开始位置
     * @param end 结束位置
     * @param highlightColor 颜色值
     */
    public static CharSequence applyForegroundColor(String content, int start, int end, int highlightColor) {
        //非空判断
        if (content == null || start < 0 || end <= start || content.length() < end) {
            // Same range checks as applyBackgroundColor, applying a ForegroundColorSpan instead.
            return content;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor);
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
