/*
 * Draws a dashed line, made of gap-long dashes separated by space-long breaks. In vertical mode it
 * runs along x = 0; in horizontal mode it runs along y = 0. Defaults are a 1-pixel stroke in the
 * theme's gray_666666 with dp_4 dashes and breaks. setParams replaces width, gap, space and colour
 * together and invalidates.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.R;
import com.evtanix.android.theme.ThemeManager;

/**
 * 画一条有间隔的点线
 */
public class StrokeGapView extends View {
    /**
     * 竖向
     */
    public static final int MODE_VERTICAL = 1;

    /**
     * 横向
     */
    public static final int MODE_HORIZONTAL = 2;

    public Paint mPaint;
    public int strokeWidth;    //点线宽度
    public float gap;          //点长度
    public float space;        //间隙长度
    public int color;          //点线颜色
    /**
     * Only MODE_VERTICAL and MODE_HORIZONTAL draw; any other value draws nothing. There is no
     * setter, so this field is assigned directly.
     */
    public int mode = MODE_VERTICAL;

    public StrokeGapView(Context context) {
        super(context);
        init();
    }

    public StrokeGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeGapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        strokeWidth = 1;
        // These dimensions come from the com.chad.library R class imported above, while the colour
        // comes from the app's own R.
        gap = this.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        space = this.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        color = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.gray_666666);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        /** 一个周期，分为绘制 和跳过  **/
        if (mode == MODE_VERTICAL) {
            /** 竖直点线 **/
            if (getHeight() <= 0) {
                return;
            }
            // Dashes start at gap/2 and each cycle advances by gap + space. Any dash that starts
            // at or before the height is drawn, even if it runs past the edge. Example: gap 8,
            // space 8 and height 40 give dashes starting at 4, 20 and 36.
            float startY = gap / 2;
            int height = getHeight();
            while (startY <= height) {
                canvas.drawLine(0, startY, 0, startY + gap, mPaint);
                startY = startY + gap + space;
            }
        } else if (mode == MODE_HORIZONTAL) {
            /** 水平点线 **/
            if (getWidth() <= 0) {
                return;
            }
            // Uses the same stepping as the vertical case, measured along the width.
            float startX = gap / 2;
            int width = getWidth();
            while (startX <= width) {
                canvas.drawLine(startX, 0, startX + gap, 0, mPaint);
                startX = startX + gap + space;
            }
        }
    }

    /**
     * gap and space arrive as ints and are stored as floats.
     */
    public void setParams(int strokeWidth, int gap, int space, int color) {
        this.strokeWidth = strokeWidth;
        this.gap = gap;
        this.space = space;
        this.color = color;
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        invalidate();
    }
}
