/*
 * Adds a tab strip to the navigation bar. initTab finds the FirstPageTab child, and
 * setTabClickListener passes a listener on to it; if initTab has not found a tab, the listener is
 * ignored. llSelector is looked up once inflation finishes.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.plat.android.R;

/**
 * 理财个人页面自定义TitleBar
 */
public class FirstPageNaviBarWithSelector extends FirstPageNaviBarQs
{
    public LinearLayout llSelector = null;
    public FirstPageTab mTab;

    public FirstPageNaviBarWithSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FirstPageNaviBarWithSelector(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Call this after inflation, because findViewById cannot find a child that has not been added
     * yet.
     */
    public void initTab()
    {
        mTab = (FirstPageTab) findViewById(R.id.firstpage_tab);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        llSelector = (LinearLayout) findViewById(R.id.ll_selector);
    }

    public void setTabClickListener(FirstPageTab.OnTabClickListener listener)
    {
        if (mTab != null)
        {
            mTab.setTabClickListener(listener);
        }

    }

}
