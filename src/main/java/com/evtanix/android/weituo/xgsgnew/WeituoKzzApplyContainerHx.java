/*
 * Hosts the kzz apply screen in the component framework. Its one behavior is a fixed title, 可转债申购.
 * getBottomVisiable and onMenuItemSelected always return false, and the lifecycle callbacks and
 * onPageFinishInflate do nothing.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.TitleStruct;

public class WeituoKzzApplyContainerHx extends LinearLayout implements ComponentContainer {
    public WeituoKzzApplyContainerHx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoKzzApplyContainerHx(Context context) {
        super(context);
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new TitleStruct is built on every call, so no title object is shared between calls.
        TitleStruct titleStruct=new TitleStruct();
        titleStruct.setTitle("可转债申购");
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }
}
