/*
 * With ALIGN_MIDDLE, draws its drawable centred on the middle of the text's ascent-to-descent
 * range; any other alignment leaves drawing to ImageSpan. setAvoidSuperChangeFontMetrics can stop
 * the image from changing the line metrics.
 */
package com.evtanix.lib.hxui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片与文字垂直居中对齐的 ImageSpan。align 为 {@link #ALIGN_MIDDLE} 时居中，其它值按 ImageSpan 的方式对齐
 */
public class HXUIAlignMiddleImageSpan extends ImageSpan {

    public static final int ALIGN_MIDDLE = -100;

    public int mVerticalAlignment;

    /** 为 true 时不让图片的高度改变文字行高 */
    public boolean mAvoidSuperChangeFontMetrics = false;

    public HXUIAlignMiddleImageSpan(Drawable drawable, int verticalAlignment) {
        // ImageSpan is given ALIGN_BOTTOM in place of ALIGN_MIDDLE, and the requested alignment is
        // kept in mVerticalAlignment for draw().
        super(drawable, verticalAlignment == ALIGN_MIDDLE ? ALIGN_BOTTOM : verticalAlignment);
        mVerticalAlignment = verticalAlignment;
    }

    public void setAvoidSuperChangeFontMetrics(boolean avoid) {
        mAvoidSuperChangeFontMetrics = avoid;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mAvoidSuperChangeFontMetrics) {
            // Returns the drawable's right bound as the width without touching fm, which
            // super.getSize would raise to the drawable's height.
            return getDrawable().getBounds().right;
        }
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (mVerticalAlignment != ALIGN_MIDDLE) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative. For example, ascent -30 and descent 8 give
        // textCenter y-11, so a 20px drawable gets transY y-21 and spans y-21 to y-1.
        int textCenter = y + (metrics.descent + metrics.ascent) / 2;
        int transY = textCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
