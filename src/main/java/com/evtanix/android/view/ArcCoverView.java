/*
 * Draws a filled shape over a FrameLayout's children and claims only the touches inside it. The
 * shape's top edge is two cubic curves that dip from the top corners to a low point at mid-width.
 * init rebuilds the Paint, Path and Region from the current size and fields on every dispatchDraw,
 * and onTouchEvent tests points against the latest Region.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

public class ArcCoverView extends FrameLayout {

    @ColorInt
    public int coverColor = Color.WHITE;

    /**
     * Height of the curve's lowest point above the bottom edge, in pixels; styled attribute index
     * 0 overrides it.
     */
    public int center = (int) this.getResources().getDimension(R.dimen.dp_26);

    /**
     * The control points sit width / startPoint in from each side; a value of 0 makes the integer
     * division in init throw ArithmeticException.
     */
    public int startPoint = 3;

    public Paint paint;
    public Path path;
    public RectF rectF;
    public Region region;

    public ArcCoverView(Context context) {
        this(context, null);
    }

    public ArcCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context != null && attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.ArcCover);
            coverColor = attributes.getColor(2, coverColor);
            center = attributes.getDimensionPixelSize(0, center);
            startPoint = attributes.getInt(1, startPoint);
            attributes.recycle();
        }
        init();
    }

    public ArcCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(coverColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        path.moveTo(0, 0);
        // Example with w = 300, h = 100, center = 50 and startPoint = 3: the control point is
        // (100, 50 + 25 - 3 = 72) and the curve ends at (150, 50).
        path.cubicTo(0, 0, getWidth() / startPoint, getHeight() - center + (getHeight() - center) / 2 - 3, getWidth() / 2, getHeight() - center);
        path.cubicTo(getWidth() / 2, getHeight() - center, getWidth() * (1 - 1f / startPoint), getHeight() - center + (getHeight() - center) / 2 - 3, getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0f, getHeight());
        path.lineTo(0f, 0f);
        region = new Region();
        rectF = new RectF();
        path.computeBounds(rectF, true);
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        init();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // True only inside the drawn shape, so touches above the curve stay unconsumed.
        return region.contains((int) event.getX(), (int) event.getY());
    }
}
