/*
 * A GridView that measures tall enough to show every item, for use inside a scrolling parent.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、高度展开显示全部条目的 GridView，用于放在可滚动的父布局中
 */
public class ExpandAllGridView extends GridView {

    public ExpandAllGridView(Context context) {
        super(context);
    }

    public ExpandAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandAllGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST bound lets the grid take its items' full height; the shift keeps the size
        // within the 30 bits a MeasureSpec holds.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
