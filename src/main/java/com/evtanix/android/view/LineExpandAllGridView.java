package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 展开显示的 GridView，在格子之间画分割线（每个格子的右边和下边）
 */
public class LineExpandAllGridView extends ExpandAllGridView {

    public final Paint mLinePaint = new Paint();

    public LineExpandAllGridView(Context context) {
        super(context);
    }

    public LineExpandAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineExpandAllGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        int columns = getNumColumns();
        if (count == 0 || columns <= 0) {
            return;
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mLinePaint);
            }
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mLinePaint);
        }
    }
}
