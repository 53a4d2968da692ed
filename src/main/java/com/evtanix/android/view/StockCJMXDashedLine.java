/*
 * A one-pixel-high view that draws a horizontal dark grey dashed line across its width inside the
 * left and right padding. Its onMeasure keeps the measured width and forces the height to 1.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class StockCJMXDashedLine extends View {

    public StockCJMXDashedLine(Context context) {
        this(context, null);
    }

    public StockCJMXDashedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockCJMXDashedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int width = getWidth()- getPaddingLeft()-getPaddingRight();
        // The 0.5 offset centres the 0.8 px stroke on the pixel row at the top padding.
        drawDashedLine(canvas,x,y+0.5f,x+width,y+0.5f);
    }

    private  void drawDashedLine(Canvas canvas,float startX, float startY, float stopX, float stopY)
    {
        // A new Paint and Path are built on every draw.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.8f);
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        // Dashes 3 px on and 3 px off, with the pattern shifted by a phase of 1 px.
        PathEffect effects = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size whatever its mode, and the height is forced to 1
        // after super sets its own size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width,1);
    }
}
