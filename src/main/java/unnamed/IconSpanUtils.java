/*
 * Builds text with an image drawn before or after it: a placeholder "[icon]" string is inserted
 * and covered by an HXUIMarginImageSpan holding the drawable. The convenience methods only route
 * one drawable to the left or right slot, or default the last margin argument to 0, before calling
 * buildIconTextWithMargin.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.evtanix.lib.hxui.span.HXUIAlignMiddleImageSpan;
import com.evtanix.lib.hxui.span.HXUIMarginImageSpan;

/**
 * 创建图标 SpanString
 *
 */
public class IconSpanUtils {

    public static CharSequence appendIconSpan(boolean isLeft, int w, CharSequence text, Drawable drawable) {
        return appendIconSpanWithMargin(isLeft, w, text, drawable, 0);
    }

    public static CharSequence appendIconSpanWithMargin(boolean isLeft, int w, CharSequence text, Drawable drawable, int hk1) {
        Drawable left = null;
        int lw = 0;
        Drawable right = null;
        int rw = 0;
        // isLeft chooses the slot; w goes to the matching width argument, while the other side
        // stays null with width 0.
        if (isLeft) {
            left = drawable;
            lw = w;
        } else {
            right = drawable;
            rw = w;
        }
        return buildIconTextWithMargin(text, lw, left, rw, right, hk1);
    }

    /**
     * 创建图标 Span
     */
    public static CharSequence buildIconText(CharSequence text, int lw, Drawable left, int rw, Drawable right) {
        return buildIconTextWithMargin(text, lw, left, rw, right, 0);
    }

    public static CharSequence buildIconTextWithMargin(CharSequence text, int lw, Drawable left, int rw, Drawable right, int hk1) {
        // With neither drawable, the original text is returned unchanged and no builder is
        // created.
        if (left != null || right != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if (left != null) {
                // Bounds are set to the drawable's intrinsic size so the span has a size to draw
                // with.
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                sb.append("[icon]");
                int lend = sb.length();
                HXUIAlignMiddleImageSpan rightSp = new HXUIMarginImageSpan(left, -100, 0, lw, hk1);
                rightSp.setAvoidSuperChangeFontMetrics(true);
                sb.setSpan(rightSp, 0, lend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            sb.append(text);
            if (right != null) {
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                int start = sb.length();
                // For text "ABC" with both icons, the result is "[icon]ABC[icon]" with spans over
                // 0–6 and 9–15.
                sb.append("[icon]");
                int end = sb.length();
                HXUIAlignMiddleImageSpan leftSp = new HXUIMarginImageSpan(right, -100, rw, 0, hk1);
                leftSp.setAvoidSuperChangeFontMetrics(true);
                sb.setSpan(leftSp, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            return sb;
        }
        return text;
    }

}
