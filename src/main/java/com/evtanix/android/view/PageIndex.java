/*
 * Draws a row of page-indicator shapes, one per page, and highlights the shape at the current
 * index. Every constructor reaches the three-argument one, which calls init to load size, spacing
 * and both paint colours from resources. Callers then set the count, current index, shape type and
 * horizontal alignment, through the setters or the chained width, height and space methods. onDraw
 * works out a starting x from the alignment and steps by width plus space, passing each shape to
 * drawGraph with the focused or default paint.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * 页面index
 */

public class PageIndex extends View {

    public float width = 16;
    public float height = 8;
    public float space = 8;
    public Paint mCurrentPaint = new Paint();
    public Paint mDefaultPaint = new Paint();
    public int count;
    public int position = 1;
    public int type = 1;
    public int currentIndex;
    public int yOffset = 0;

    /**
     * 矩形
     */
    public final static int TYPE_RECT = 1;
    /**
     * 圆形
     */
    public final static int TYPE_CIRCLE = 2;
    /**
     * 圆角矩形
     */
    public final static int TYPE_OVAL = 3;
    /**
     * 左
     */
    public final static int LEFT = 2;
    /**
     * 中
     */
    public final static int CENTER = 1;
    /**
     * 右
     */
    public final static int RIGHT = 3;

    public PageIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PageIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndex(Context context) {
        this(context, null);
    }


    /**
     * These resource values replace the field defaults of 16, 8 and 8, so those defaults are never
     * used once construction finishes.
     */
    private void init() {
        height = getResources().getDimension(R.dimen.indicate_height);
        width = getResources().getDimension(R.dimen.indicate_width);
        space = getResources().getDimension(R.dimen.indicate_space);

        mCurrentPaint.setColor(getResources().getColor(R.color.page_index_focus_color));
        mDefaultPaint.setColor(getResources().getColor(R.color.page_index_default_color));

        mCurrentPaint.setAntiAlias(true);
        mDefaultPaint.setAntiAlias(true);
    }

    /**
     * repaint
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = 0;
        // For example, with a canvas 200 wide, width 16, space 8 and count 3, the row spans 3*16 +
        // 2*8 = 64, so x = (200 - 64) / 2 = 68. Any position other than CENTER, LEFT or RIGHT
        // leaves x at 0.
        if (position == CENTER) {
            x = (canvas.getWidth() - width * count - space * (count - 1)) / 2;
        } else if (position == LEFT) {
            x = space;
        } else if (position == RIGHT) {
            x = canvas.getWidth() - width * count - space * (count - 1);
        }

        for (int i = 0; i < count; i++) {
            // With exactly one page nothing is drawn. The loop still advances x.
            if (count != 1) {
                // If currentIndex is outside 0 to count-1, every shape uses the default paint.
                if (i == currentIndex) {
                    drawGraph(type, x, 0, width, height, canvas, mCurrentPaint);
                } else {
                    drawGraph(type, x, 0, width, height, canvas, mDefaultPaint);

                }
            }
            x = x + width + space;
        }
    }

    /**
     * Shapes are always drawn with y = 0, at the top of the view. A type other than the three
     * constants draws nothing.
     */
    private void drawGraph(int type, float x, float y, float width, float height, Canvas canvas, Paint mPaint) {
        switch (type) {
            case TYPE_RECT:
                canvas.drawRect(x, y, x + width, y + height, mPaint);
                break;
            case TYPE_CIRCLE:
                // The diameter equals width, and height is ignored for circles.
                float radius = width / 2;
                // The circle is centred one radius below y, so its top edge touches y.
                canvas.drawCircle(x + radius, y + radius, radius, mPaint);
                break;
            case TYPE_OVAL:
                // The corner radii are fixed at 45 on both axes, whatever the shape size.
                canvas.drawRoundRect(new RectF(x, y, x + width, y + height), 45, 45, mPaint);
                break;
        }
    }

    /**
     * These chained setters return this so calls can be strung together. Like the plain setters,
     * they do not request a redraw, so changes appear on the next draw pass.
     */
    public PageIndex width(float width) {
        this.width = width;
        return this;
    }

    public PageIndex height(float height) {
        this.height = height;
        return this;
    }


    public PageIndex space(float space) {
        this.space = space;
        return this;
    }

    public void setDefaultColor(int color) {
        mDefaultPaint.setColor(color);
    }

    public void setCurrentColor(int color) {
        mCurrentPaint.setColor(color);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeight(float height) {

        this.height = height;
    }

    public void setWidth(float width) {

        this.width = width;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public int getType() {
        return type;
    }

    public int getCount() {

        return count;
    }

    public int getCurrentIndex() {

        return currentIndex;
    }


    public void setYPosition(int offset) {
        this.yOffset = offset;
    }
}
