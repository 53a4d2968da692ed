/*
 * Draws divider lines over a grid of equal-width cells, after the cells themselves are drawn. The
 * column count is the grid width divided by the first child's width. Each cell except the last in
 * its row gets a vertical line at its right edge. When pageType is 1, each cell above the last row
 * also gets a horizontal line beneath it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制网格分割线的GridView
 */
public class LIneGridViewForSmjj extends ExpandAllGridView {
    public int pageType;

    public LIneGridViewForSmjj(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.SmjjGridLine);
        // Read from index 0 of SmjjGridLine. Only the value 1 turns on horizontal lines, and grids
        // built in code keep 0.
        pageType = a.getInt(0, 0);
        a.recycle();
    }

    public LIneGridViewForSmjj(Context context) {
        super(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the cells. An empty grid draws nothing.
        super.dispatchDraw(canvas);
        View localView = getChildAt(0);
        if (localView == null) {
            return;
        }
        int width = getWidth();
        int cellWidth = localView.getWidth();
        // For example, a width of 1080 and a cell width of 360 give 3 columns.
        int columnCount = width / cellWidth;
        int childCount = getChildCount();
        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.FILL);
        localPaint.setColor(getResources().getColor(com.evtanix.plat.android.R.color.hx_smjj_grid_divide));
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(
                com.evtanix.plat.android.R.dimen.smjj_grid_linealign_height);
        int smjjGridLinealignPlus = getResources().getDimensionPixelOffset(
                com.evtanix.plat.android.R.dimen.smjj_grid_linealign_plus);
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            int k = i + 1;
            // k is the 1-based position, so with 3 columns cells 3, 6 and 9 get no right-hand
            // line. Each line is pulled in by the plus offset at its top, bottom and right.
            if (k % columnCount != 0) {
                canvas.drawLine(cellView.getRight() - smjjGridLinealignPlus, cellView.getTop()
                        + smjjGridLinealignPlus, cellView.getRight() - smjjGridLinealignPlus,
                        cellView.getBottom() - smjjGridLinealignPlus, localPaint);
            }
            // Rows are counted with ceiling division. Seven cells in 3 columns give (7+2)/3 = 3
            // rows, so cells 0 to 5 get a bottom line and the last row gets none.
            if ((i / columnCount + 1) < (childCount + columnCount - 1) / columnCount) {
                if (pageType == 1) {
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom()
                            + dimensionPixelOffset, cellView.getRight(),
                            cellView.getBottom() + dimensionPixelOffset, localPaint);
                }
            }
        }
    }
}
