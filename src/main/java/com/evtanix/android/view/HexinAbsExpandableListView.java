package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 项目中可展开列表视图的基类
 */
public abstract class HexinAbsExpandableListView extends ExpandableListView {

    public HexinAbsExpandableListView(Context context) {
        super(context);
    }

    public HexinAbsExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinAbsExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
