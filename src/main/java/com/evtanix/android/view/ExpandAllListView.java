/*
 * Makes the MenuListViewWeituo list measure to the full height of its items so it can sit inside a
 * scrolling parent.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import com.evtanix.android.view.base.MenuListViewWeituo;

/**
 * 不滚动、高度展开显示全部条目的菜单列表（MenuListViewWeituo），用于放在可滚动的父布局中
 */
public class ExpandAllListView extends MenuListViewWeituo {

    public ExpandAllListView(Context context) {
        super(context);
    }

    public ExpandAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST bound is large enough for every row while still fitting the 30-bit
        // MeasureSpec size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
