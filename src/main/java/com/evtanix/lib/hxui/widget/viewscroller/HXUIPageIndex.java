/*
 * Draws a row of page indicators, one per page, painting the item at currentIndex with the focus
 * paint and the others with the default paint. Item size, spacing and both colours come from
 * library resources when the view is constructed. The setters change count, index, alignment,
 * shape and colours without calling invalidate, so the owner has to trigger the redraw, as
 * HXUIAdapterWidthViewScroller does by calling draw with a translated canvas.
 */
package com.evtanix.lib.hxui.widget.viewscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;

/**
 * 页签
 */
public class HXUIPageIndex extends View {
    public static final int TYPE_RECT = 1;
    public static final int TYPE_CIRCLE = 2;
    public static final int CENTER = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    /**
     *总数量
     */
    public int count;
    /**
     * 选中的位置
     */
    public int currentIndex;
    /**
     * Every constructor chains to the one that calls init, so these starting values are replaced
     * by dimension resources before any drawing.
     */
    public float width = 16;
    public float height = 8;
    public float space = 8;
    public Paint mCurrentPaint = new Paint();
    public Paint mDefaultPaint = new Paint();
    public int position = CENTER; //位置
    public int type = TYPE_RECT; //图形类型
    public int yOffset = 0;
    public HXUIPageIndex(Context context) {
        this(context, null);
    }

    public HXUIPageIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIPageIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        height = getResources().getDimension(R.dimen.hxui_indicate_height);
        width = getResources().getDimension(R.dimen.hxui_indicate_width);
        space = getResources().getDimension(R.dimen.hxui_indicate_space);
        mCurrentPaint.setColor(getResources().getColor(R.color.hxui_page_index_focus_color));
        mDefaultPaint.setColor(getResources().getColor(R.color.hxui_page_index_default_color));
        mCurrentPaint.setAntiAlias(true);
        mDefaultPaint.setAntiAlias(true);

    }

    public int getCount() {
        return count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ox = 0;
        if (position == CENTER) {
            // For a 720-wide canvas with width 16, space 8 and count 5, (720 - 80 - 32) / 2 = 304
            // is the left edge of the first item.
            ox = (canvas.getWidth() - width * count - space * (count - 1)) / 2;
        } else if (position == LEFT) {
            // LEFT insets the row by one space, not by zero; any position value other than the
            // three constants leaves ox at 0.
            ox = space;
        } else if (position == RIGHT) {
            // RIGHT places the last item flush with the canvas's right edge.
            ox = canvas.getWidth() - width * count - space * (count - 1);
        }

        for (int i = 0; i < count; i++) {
            if (count == 1) {// 只存在1个时不绘制
                break;
            }
            if (i == currentIndex) {
                drawGraph(type, ox, 0, width, height, canvas, mCurrentPaint);
            } else {
                drawGraph(type, ox, 0, width, height, canvas, mDefaultPaint);
            }
            // Each step moves by the item width plus the spacing, so the example's items start at
            // 304, 328, 352 and so on.
            ox += width + space;
        }

    }

    private void drawGraph(int type, float x, float y, float width, float height, Canvas canvas, Paint paint) {
        switch (type) {
            case TYPE_CIRCLE: //圆形
            {
                // Circles use only the width: the radius is half of it and height is ignored.
                float radius = width / 2; //半径
                x += radius; //加半径
                // The circle is centred on y, while a rectangle extends downward from y, so the
                // two shapes sit at different heights on the same row.
                canvas.drawCircle(x, y, radius, paint);
            }
            break;

            case TYPE_RECT: //矩形
            {
                canvas.drawRect(x, y, x + width, y + height, paint);
            }
            break;

            // Unknown type values draw nothing, but onDraw still moves x on for each slot.
            default:
                break;
        }


    }

    /*
     *---------------------------------------setting function -----------------------------------
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCurrentColor(int color) {
        mCurrentPaint.setColor(color);
    }

    public void setDefaultColor(int color) {
        mDefaultPaint.setColor(color);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYPosition(int y){
        this.yOffset = y;
    }
}
