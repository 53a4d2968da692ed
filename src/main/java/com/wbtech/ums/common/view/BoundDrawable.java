/*
 * Drawable that outlines a view with a 4 px stroke in a given colour, reading the view's current
 * size on each draw.
 */
package com.wbtech.ums.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.View;

/**
 * 圈选标记：沿控件边界画一圈颜色框
 */
public class BoundDrawable extends android.graphics.drawable.Drawable {
    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BoundDrawable(View view, int color) {
        this.mView = view;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        // Bounds come from the size at construction, which is 0 before layout, but draw uses the
        // live size, so the outline follows later size changes.
        setBounds(0, 0, view.getWidth(), view.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Insets by half the stroke so all of it lies inside: on a 100 px wide view with stroke 4
        // the rect runs from 2 to 98 and the line covers 0 to 4 and 96 to 100.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, mView.getWidth() - half, mView.getHeight() - half, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the outline is painted and the rest stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
