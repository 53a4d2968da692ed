/*
 * Empty page component. Its only behaviour is to keep a title string taken from a runtime
 * parameter and return it through getTitleStruct. Every lifecycle, lock and container callback
 * does nothing, onMenuItemSelected returns false, OnNotifyProcess returns 0 and getBottomVisiable
 * returns false.
 */
package com.evtanix.android.component.huafu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class HuafuTempPage extends RelativeLayout implements ComponentContainer, Component
{
    public String mTitle;

    public HuafuTempPage(Context context)
    {
        super(context);
    }

    public HuafuTempPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HuafuTempPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null until a valid title has been parsed, or when the stored title is empty;
     * otherwise it builds a new TitleStruct on each call.
     */
    public TitleStruct getTitleStruct()
    {
        if (TextUtils.isEmpty(mTitle))
        {
            return null;
        }
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);
        return titleStruct;
    }

    
    public void parseRuntimeParam(RuntimeParam param)
    {
        // Accepts only value type 9 with a String value; any other parameter, or null, leaves the
        // previous title unchanged.
        if(param!=null&&9==param.getValueType()&&param.getValue() instanceof String)
        {
            mTitle = (String) param.getValue();
        }
    }
    /**
     * Returning false reports the item as not handled by this page.
     */
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    
    /**
     * Ignores the notification string and returns 0 for every input.
     */
    public int OnNotifyProcess(String str)
    {
        return 0;
    }

    
    public void onForeground()
    {
    
    }

    
    public void onBackground()
    {
    
    }

    
    public void onRemove()
    {
    
    }

    
    public void onComponentContainerForeground()
    {
    
    }

    
    public void onComponentContainerBackground()
    {
    
    }

    
    public void onComponentContainerRemove()
    {
    
    }

    
    public void onPageFinishInflate(HXUIController arg0)
    {
    
    }

    
    /**
     * Returning false reports that this page does not show the bottom area.
     */
    public boolean getBottomVisiable()
    {
        return false;
    }

    
    public void lock()
    {
    
    }

    
    public void onActivity()
    {
    
    }

    
    public void unlock()
    {
    
    }
}
