/*
 * Draws a crosshair cursor: a vertical line at the stored x between the top and bottom paddings
 * and, in Cursor mode, a horizontal line at y with an optional dot where the lines cross.
 * drawCursor stores the position, sets color and stroke width, then calls draw. draw resets the
 * paint when it finishes, so color and width have to be set again before every draw.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveNode;

/**
 * 曲线的十字光标
 */
public class CurveCursor extends CurveNode {

    /**
     * 光标位置
     */
    public float cursorX = -1, cursorY = -1;

    /**
     * 绘制的cursor模式
     */
    public enum Mode {
        Cursor, Line
    }

    /**
     * 点线模式
     */
    public Mode cursorMode = Mode.Cursor;

    /**
     * 点划线样式
     */
    public static PathEffect PATHEFFECT = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);

    /**
     * 线的宽度
     */
    public float linewidth = 1f;
    /**
     * 是否画原点标记
     */
    public boolean isDrawCenter = false;

    @Override
    public void draw(int left, int top, Canvas canvas) {

        // Both coordinates must be positive, so the initial -1 values and 0 skip drawing.
        if (!(cursorX > 0 && cursorY > 0)) {
            return;
        }
        mPaint.setStyle(Style.FILL);
        canvas.drawLine(cursorX, mParams.topPadding, cursorX, mHeight-mParams.bottomPadding, mPaint);
        if(cursorMode == Mode.Cursor){
            // y is made relative to top, and any result below zero is pinned to the top padding,
            // e.g. cursorY 30 with top 50 gives -20 and becomes topPadding.
            float offsetLineY = cursorY - top;
            if (offsetLineY < 0) {
                offsetLineY = mParams.topPadding;
            }
            canvas.drawLine(0, offsetLineY, mWidth, offsetLineY, mPaint);
            if (isDrawCenter) {
                // The dot color replaces the line color on the shared paint, so the dashed stroke
                // drawn next uses it too.
                mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_cursor_center));
                canvas.drawCircle(cursorX,offsetLineY,HexinApplication.getHxApplication().getResources().getDimension(R.dimen.dp_2),mPaint);
            }
            mPaint.setStyle(Style.STROKE);
            Path path = new Path();
            path.moveTo(0, offsetLineY);
            path.lineTo(mWidth, offsetLineY);
            mPaint.setPathEffect(PATHEFFECT);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
        }

        mPaint.reset();
    }

    /**
     * 十字型画笔方法
     *
     * @param left
     * @param top
     * @param canvas
     * @param x      x坐标
     * @param y      y坐标
     * @param color  线的颜色
     */
    public void drawCursor(int left, int top, Canvas canvas, float x, float y, int color) {
        cursorX = x;
        cursorY = y;
        mPaint.setColor(color);
        mPaint.setStrokeWidth(linewidth);
        draw(left, top, canvas);
    }

    /**
     * 设置光标的模式
     *
     * @param mode
     */
    public void setCursorMode(Mode mode) {
        this.cursorMode = mode;
    }

    public void setLineWidth(float width) {
        this.linewidth = width;
    }
}
