/*
 * Draws an image span with extra space on each side and an optional vertical shift. getSize widens
 * the reported width by both margins. draw moves the image right by the left margin and down by
 * mOffsetY, then hands drawing to HXUIAlignMiddleImageSpan.
 */
package com.evtanix.lib.hxui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class HXUIMarginImageSpan extends HXUIAlignMiddleImageSpan {

    public int mSpanMarginLeft = 0;
    public int mSpanMarginRight = 0;

    /**
     * Pixels to move the image down, where a negative value moves it up. It is applied as a canvas
     * translation in draw.
     */
    public int mOffsetY = 0;

    public HXUIMarginImageSpan(Drawable drawable, int align, int spanMarginLeft, int spanMarginRight) {
        super(drawable, align);
        mSpanMarginLeft = spanMarginLeft;
        mSpanMarginRight = spanMarginRight;
    }

    public HXUIMarginImageSpan(Drawable drawable, int align, int spanMarginLeft, int spanMarginRight, int offsetY) {
        this(drawable, align, spanMarginLeft, spanMarginRight);
        mOffsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // The translation sits inside save and restore, so the offset does not carry over to
        // anything drawn after this span.
        canvas.translate(0, mOffsetY);
        super.draw(canvas,text,start, end,x + mSpanMarginLeft, top,y,bottom,paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With no margins, the parent's width is used unchanged.
        if (mSpanMarginLeft == 0 && mSpanMarginRight == 0) {
            return super.getSize(paint, text, start, end, fm);
        } else {
            // The parent still receives fm, but its returned width is discarded. The width becomes
            // the intrinsic width plus both margins, for example 24 + 4 + 8 = 36.
            super.getSize(paint, text, start, end, fm);
            return getDrawable().getIntrinsicWidth() + mSpanMarginLeft + mSpanMarginRight;
        }

    }
}
