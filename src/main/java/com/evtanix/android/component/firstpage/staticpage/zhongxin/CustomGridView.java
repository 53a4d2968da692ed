/*
 * Measures its height as unbounded, so a grid placed in a pager or scroller lays out all its rows
 * at full height instead of scrolling inside itself.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在翻页控件中的入口宫格：高度展开显示全部入口
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec.
        // With AT_MOST, GridView sizes itself to the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
