/*
 * Makes a clickable text span that draws without an underline in a theme-resolved color and
 * forwards clicks to a SpanClickListener. The color is looked up on every draw pass through
 * ThemeManager with the application context.
 */
package com.evtanix.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class NoLineClickSpan extends ClickableSpan {

    public SpanClickListener mSpanClickListener;

    /**
     * 构造
     *
     * @param listener listener
     */
    public NoLineClickSpan(SpanClickListener listener) {
        mSpanClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener turns clicks into no-ops.
        if (mSpanClickListener != null) {
            mSpanClickListener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // The color is resolved on each draw, so the span follows the current theme without being
        // recreated.
        ds.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.blue_4691EE));
    }

    public interface SpanClickListener {
        /**
         * span点击事件
         */
        void onSpanClick();
    }
}
