/*
 * Gives a MultiDirectionSlidingDrawer the Component interface so it can sit in the page framework.
 * Every lifecycle callback is empty, so drawer behaviour comes entirely from the superclass and
 * from the listeners its child container handles.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;

public class SelfCodePullSlidingDrawer extends MultiDirectionSlidingDrawer implements Component {

    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public int OnNotifyProcess(String msg) {
       
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onBackground() {
        
    }

}
