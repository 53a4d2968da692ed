/*
 * Colours the first match of a keyword inside a text so search results show what matched. The
 * search ignores case. Text comes back unchanged when either string is empty or there is no match,
 * and otherwise a SpannableString with one foreground colour span is returned.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 股票列表项中把搜索关键字着色显示
 */
public final class StockItemFormatter {

    /** 关键字的默认高亮色 */
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF4691EE;

    private StockItemFormatter() {
    }

    /** 从 posStart 起找到的第一个 key 以默认高亮色显示 */
    public static CharSequence formatText(View view, String text, String key, int posStart) {
        return highlight(text, key, posStart, DEFAULT_HIGHLIGHT_COLOR);
    }

    /** 第一个 keyword 以 color 显示 */
    public static CharSequence highlightText(View view, String text, String keyword, int color) {
        // The search starts at position 0.
        return highlight(text, keyword, 0, color);
    }

    private static CharSequence highlight(String text, String key, int posStart, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        // Both sides are upper-cased, so "ab" finds "AB". A negative posStart is raised to 0.
        int start = text.toUpperCase().indexOf(key.toUpperCase(), Math.max(posStart, 0));
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // For example, text "600ABC" with key "ab" gives start 3, and the span covers 3 to 5. The
        // end is exclusive.
        span.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
