/*
 * Grid view that draws divider lines between its cells after its children are drawn, but only when
 * the boolean resource datacenter_show_line is true. The column count comes from the first child's
 * width. The line color is the theme's list divider color unless setDividerColor has been called.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class LineGridView extends GridView {

    public int dividerColor;
    public boolean customDividerColor = false;

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isShowLine()) {
            return;
        }
        View c0 = getChildAt(0); // 取第一个元素，计算每个元素的宽
        if (c0 == null) {
            return;
        }
        int item_width = c0.getWidth();
        int parentwidth = getWidth(); // 增加的 用于计算一行能放多少个元素
        // Example: a 300 px grid with 100 px cells gives 3 columns.
        int itemnum = parentwidth / item_width; // 计算一行放多少个元素
        int childcount = getChildCount(); // 子元素总数

        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.FILL);
        if (customDividerColor) {
            localPaint.setColor(dividerColor);
        } else {
            localPaint.setColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
        // Shortens each vertical line by this amount at both its top and its bottom.
        int offset = getResources().getDimensionPixelOffset(R.dimen.first_node_datacenterlinealign_height);
        for (int i = 0; i < childcount; i++) {
            //这里的i其实是从0开始，我们每个元素需要判断是否需要画下边和右边的线，
            // 则我们需要+1来进行判断。
            View itemView = getChildAt(i);
            // With 3 columns, children 2 and 5 end a row and get no right line, while child 6 gets
            // one.
            if ((i + 1) % itemnum != 0) { // 不是表格最右边的元素需要画右边的竖线
                canvas.drawLine(itemView.getRight(), itemView.getTop() + offset, itemView.getRight(), itemView.getBottom() - offset,
                        localPaint);
            }
            // Row count is childcount / itemnum rounded up: 7 children in 3 columns give (7 + 2) /
            // 3 = 3 rows, so child 6 is in the last row and gets no bottom line.
            if ((i / itemnum) + 1 < (childcount + itemnum - 1) / itemnum) { // 不是表格最后一行元素需要画下边的横线
                canvas.drawLine(itemView.getLeft(), itemView.getBottom(), itemView.getRight(), itemView.getBottom(),
                        localPaint);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!isShowLine()) {
            HexinUtils.setDataChanged(this, true);
            super.onDetachedFromWindow();
        }
    }

    private boolean isShowLine() {
        return getResources().getBoolean(R.bool.datacenter_show_line);
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // The flag makes dispatchDraw use this color instead of the theme color; invalidate
        // redraws the lines.
        customDividerColor = true;
        invalidate();
    }

}
