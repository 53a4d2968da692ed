/*
 * An ImageSpan that centres its drawable vertically in the line. getSize sets the line's font
 * metrics around the drawable's height and reports its width. draw translates the canvas so the
 * drawable's bounds sit midway between the line's top and bottom.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *@des 图片居中显示
 */
public class CenterAlignImageSpan extends ImageSpan {

    /**
     * Each constructor passes straight to ImageSpan; the overridden draw and getSize never read
     * the vertical alignment argument.
     */
    @Deprecated
    public CenterAlignImageSpan(@NonNull Bitmap b) {
        super(b);
    }

    @Deprecated
    public CenterAlignImageSpan(@NonNull Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public CenterAlignImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Drawable d, @NonNull String source) {
        super(d, source);
    }

    public CenterAlignImageSpan(@NonNull Drawable d, @NonNull String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenterAlignImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        // save and restore keep the translation from moving anything drawn after the span.
        canvas.save();
        // Centres the drawable between top and bottom: top 0, bottom 60 and drawable bottom 40
        // give (60 - 0 - 40) / 2 + 0 = 10, so the image spans 10 to 50.
        int translateY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, translateY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        // copyBounds returns a copy, so the drawable's own bounds stay unchanged.
        Rect rect = d.copyBounds();
        // When fm is null only the width is wanted, and the line metrics are left alone.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // Example: font top -30 and bottom 8 give a height of 38 and fontCenterY 9 (integer
            // division); a 40-pixel drawable gives centerY 20, so descent becomes 11 and ascent
            // -29, a 40-pixel line box.
            int fontCenterY = fontHeight / 4;
            fm.descent = fm.bottom = centerY - fontCenterY;
            fm.top = fm.ascent = -(centerY + fontCenterY);
        }
        // The width is the right edge of the bounds, which equals the drawable width when the
        // bounds start at 0.
        return rect.right;
    }

}
