/*
 * A variant of the 港股通 page whose title bar holds only the search view on the left, replacing the
 * parent's title taken from its pinned table; layout, theme handling and lifecycle are inherited.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.TitleBarViewBuilder;

import unnamed.TitleStruct;

/**
 * 类描述：港股通
 */
public class GangGuTongGmgPage extends GangGuTongPage
{

    public GangGuTongGmgPage(Context context)
    {
        super(context);
    }

    public GangGuTongGmgPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GangGuTongGmgPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 只显示左侧视图
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        // No right or centre views are set.
        TitleStruct ts = new TitleStruct();
        ts.setLeftView(TitleBarViewBuilder.buildSearchView(getContext()));
        return ts;
    }

}
