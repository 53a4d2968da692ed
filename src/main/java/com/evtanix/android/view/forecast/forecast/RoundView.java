/*
 * Draws a filled circle of diameter size, centred in the view, in the colour from setColor; each
 * setter stores its value and invalidates.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画圆
 */
public class RoundView extends View {
    public Paint mPaint;
    public int color;
    public int size;

    public RoundView(Context context) {
        super(context);
        init();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // color is still 0 here, so the paint starts with colour 0 and no anti-aliasing until
        // setColor runs.
        mPaint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // size is a diameter, and integer division gives the radius, so size 9 draws radius 4.
        canvas.drawCircle(centerX, centerY, size / 2, mPaint);
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
        mPaint.setAntiAlias(true); // 防止锯齿
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }
}
