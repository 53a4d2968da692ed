/*
 * Strokes one freehand line as a paintable element in the photo editor. The constructor sets up
 * the inherited paint once. Width and color sit in fields and reach the paint only inside
 * drawContent, so setPathWidth and setColor take effect on the next draw. moveTo and lineTo extend
 * the path and keep mRect in step.
 */
package com.evtanix.android.photoedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import unnamed.PaintElement;

/**
 * 图画的是线元素
 */
public class PathElement extends PaintElement
{
    //该元素上的线
    public Path mPath;

    //定义画笔的粗细
    public int mPathWidth = 30;

    //定义画笔的颜色
    public int mColor = Color.BLUE;

    public PathElement(Path path, Paint mPaint)
    {
        super(mPaint);
        mPath = path;
        // CornerPathEffect(10) rounds the joins between segments with a radius of 10 pixels.
        initPaint();
    }

    private void initPaint()
    {
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10));
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        mPaint.setStrokeWidth(mPathWidth);
        mPaint.setColor(mColor);

        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void moveBy(int dx, int dy)
    {
    }

    @Override
    public void drawBorder(Canvas canvas)
    {
    }

    public Path getPath()
    {
        return mPath;
    }

    public void moveTo(int x, int y)
    {
        mPath.moveTo(x, y);
        // Resets the rect to a zero-size box at the start point, and lineTo then moves only right
        // and bottom. For example, moveTo(10,20) followed by lineTo(50,60) gives (10,20,50,60).
        mRect.set(x, y, x, y);
    }

    public void lineTo(int x, int y)
    {
        mPath.lineTo(x, y);
        Rect mRect = this.mRect;
        mRect.right = x;
        mRect.bottom = y;
    }

    public void setPathWidth(int pathWidth)
    {
        mPathWidth = pathWidth;
    }

    public void setColor(int color)
    {
        mColor = color;
    }
}
