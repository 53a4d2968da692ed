/*
 * Builds styled title text. If a 《 occurs before a 》, the text from 《 through 》 gets a click span
 * without an underline. Otherwise the whole title gets a foreground color. The gray variant uses
 * the theme gray and no click listener.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.NoLineClickSpan;

public class StringUtils3 {
    public static final String LEFT_MARK = "《";
    public static final String RIGHT_MARK = "》";

    /**
     * 将带有《》的标题显示为子标题的样式.
     *
     * @param title 标题
     */
    public static SpannableString createGrayTitleSpan(String title) {
        Context context = HexinApplication.getHxApplication();
        int titleColor = ThemeManager.getColor(context, R.color.gray_666666);
        return createClickableTitleSpan(title, titleColor, null);
    }

    public static SpannableString createClickableTitleSpan(String title, int titleColor,
                                                           NoLineClickSpan.SpanClickListener listener) {
        if (title == null) {
            // A null title yields null rather than an empty span.
            return null;
        }
        SpannableString sStr = new SpannableString(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(titleColor);
        // Only the first occurrence of each mark is used. For "See 《A》", l is 4 and r is 6.
        int lPosition = title.indexOf(LEFT_MARK);
        int rPosition = title.indexOf(RIGHT_MARK);
        // 存在《》时给书名号之间的内容加点击，否则整体着色
        if (lPosition != -1 && rPosition != -1 && rPosition > lPosition) {
            NoLineClickSpan clickSpan = new NoLineClickSpan(listener);
            // The span end is exclusive, so r is moved one place past 》 to include it. In the
            // example above, the span covers 4 to 7.
            rPosition++;
            // In this branch no color span is set, so titleColor is not applied.
            sStr.setSpan(clickSpan, lPosition, rPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sStr.setSpan(colorSpan, 0, sStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sStr;
    }
}
