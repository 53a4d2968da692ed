/*
 * A zero-width span that draws nothing. Outside compat mode it raises the line's ascent, so the
 * line gets mHeight pixels of extra space above a normal line.
 */
package com.evtanix.lib.hxui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import unnamed.SpanUtils;

public class HXUIBlockSpaceSpan extends ReplacementSpan {

    public int mHeight;

    public HXUIBlockSpaceSpan(int height) {
        super();
        mHeight = height;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null && !SpanUtils.isCompatMode()) {
            // getFontMetricsInt fills fm from the paint and returns the recommended line spacing.
            // That spacing is added below, so the line stays at least one normal line tall plus
            // mHeight.
            int fuFentSize = paint.getFontMetricsInt(fm);
            // For example, mHeight 20 and spacing 50 give ascent and top of -70. With descent and
            // bottom at 0, the whole height sits above the baseline.
            fm.ascent = fm.top = -mHeight - fuFentSize;
            fm.bottom = 0;
            fm.descent = 0;
        }
        // A width of 0 means the span takes no horizontal space.
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Don't need draw anything
    }
}
