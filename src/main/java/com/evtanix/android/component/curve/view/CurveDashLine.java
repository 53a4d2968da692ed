/*
 * Draws a dashed vertical line over the node's full height at a stored x, in the themed cursor
 * color. drawDashLine does the work only while the visible flag is on: it stores x, resets the
 * paint, applies the color and width, then calls draw. dataPos is only stored and returned, and
 * its setter returns this for chaining.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveNode;

/**
 * 十字线中的竖线
 */
public class CurveDashLine extends CurveNode {
    /*---------------------------------十字线绘制部分相关---------------------------------*/
    /**
     * 竖向光标位置
     */
    public float cursorX;
    public boolean isShowVisible = true;

    /**
     * 线的宽度
     */
    public float linewidth;
    public int dataPos;

    @Override
    public void draw(int left, int top, Canvas canvas) {
        mPaint.setStyle(Style.STROKE);
        // 10 units on and 4 off; a new effect is created on every draw.
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 0));
        Path path = new Path();
        path.moveTo(cursorX, 0);
        path.lineTo(cursorX, mHeight);
        canvas.drawPath(path, mPaint);
    }

    /**
     * 仅仅画出十字光标中的短线部分
     *
     * @param left
     * @param top
     * @param canvas
     * @param x      x坐标
     * @param y      y坐标
     */
    public void drawDashLine(int left, int top, Canvas canvas, float x, float y) {
        if (isShowVisible) {
            this.cursorX = x;
            // The reset comes first so no style or effect left on the paint carries over.
            // linewidth defaults to 0, which Android draws as a one-pixel hairline.
            this.mPaint.reset();
            int cursorColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_cursor);
            this.mPaint.setColor(cursorColor);
            this.mPaint.setStrokeWidth(linewidth);
            this.draw(left, top, canvas);
        }
    }

    public void setLineWidth(float width) {
        this.linewidth = width;
    }
    public int getDataPos() {
        return dataPos;
    }

    public CurveDashLine setDataPos(int dataPos) {
        this.dataPos = dataPos;
        return this;
    }

    public void setVisible(boolean isVisible){
        isShowVisible = isVisible;
    }
}
