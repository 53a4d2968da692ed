/*
 * Draws a range of text at its own size, with an optional typeface, shifted off the line's
 * baseline. getSize builds mPaint from the layout's paint, and draw uses it, so getSize must run
 * before draw. The line keeps its height unless the span text is larger.
 */
package com.evtanix.lib.hxui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class HXUITextSizeSpan extends ReplacementSpan {
    /** 字体大小 */
    public int mTextSize;
    /** 垂直偏移值 */
    public int mVerticalOffset;
    public Paint mPaint;
    public Typeface mTypeface;

    public HXUITextSizeSpan(int textSize, int verticalOffset) {
        // A null typeface keeps the typeface of the paint passed to getSize.
        this(textSize, verticalOffset, null);
    }

    public HXUITextSizeSpan(int textSize, int verticalOffset, Typeface typeface) {
        super();
        mTextSize = textSize;
        mVerticalOffset = verticalOffset;
        mTypeface = typeface;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
        // The baseline is y, so a positive offset moves the text down.
        canvas.drawText(text, start, end, x, y + mVerticalOffset, mPaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        //重新构建了一个画笔，避免原始画笔的污染
        mPaint = new Paint(paint);
        mPaint.setTextSize(mTextSize);
        if (mTypeface != null) {
            mPaint.setTypeface(mTypeface);
        }
        // The line only grows. With span size 40 over paint size 30, fm takes the larger metrics;
        // with 20 it keeps the line's own.
        if (mTextSize > paint.getTextSize() && fm != null) {
            //计算span文字高度
            Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
            fm.descent = fontMetricsInt.descent;
            fm.ascent = fontMetricsInt.ascent;
            fm.top = fontMetricsInt.top;
            fm.bottom = fontMetricsInt.bottom;
        }
        // Width is measured with the resized paint, so the space reserved matches what draw
        // paints.
        return (int) mPaint.measureText(text, start, end);
    }
}
