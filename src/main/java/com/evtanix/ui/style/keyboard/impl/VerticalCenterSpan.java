/*
 * A replacement span that draws its text at its own pixel size, centred vertically between the
 * line's top and bottom. Its width is measured at that same size.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * description: 垂直居中的span
 */

public class VerticalCenterSpan extends ReplacementSpan {
    public float fontSizePx;

    public VerticalCenterSpan(float fontSizePx) {
        this.fontSizePx = fontSizePx;
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // Copies the incoming paint so that resizing it leaves the paint shared by the rest of the
        // line unchanged.
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(this.fontSizePx);
        return textPaint;
    }

    /**
     * 以自定义字号绘制文字，并在top与bottom之间垂直居中
     *
     * @param y     基线
     * @param even  bottom
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int even, @NonNull Paint paint) {
        CharSequence charText = text.subSequence(start, end);
        Paint customPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = customPaint.getFontMetricsInt();
        // The shift is the text centre (y + (ascent+descent)/2) minus the line centre
        // ((top+bottom)/2), using integer halves. For example, top 0, bottom 40, y 30, ascent -20
        // and descent 5 give 22 - 20 = 2, so the text is drawn at baseline 28.
        canvas.drawText(charText.toString(), x, y - (((y + y + fm.descent + fm.ascent) / 2) - ((even + top) / 2)),
                customPaint);
    }

    /**
     * 按自定义字号计算占了多宽
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt
            even) {
        CharSequence charText = text.subSequence(start, end);
        // Only the width is returned and the font metrics are left untouched, so line height still
        // comes from the original paint.
        return (int) getCustomTextPaint(paint).measureText(charText.toString());
    }
}
