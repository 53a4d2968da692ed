/*
 * Hosts the stock apply screen in the component framework and adds no behavior of its own. Every
 * lifecycle callback is empty, and getBottomVisiable and onMenuItemSelected return false. Unlike
 * the kzz container, getTitleStruct returns null instead of a title.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.TitleStruct;

public class WeituoStockApplyContainer extends LinearLayout implements ComponentContainer{
    public WeituoStockApplyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoStockApplyContainer(Context context) {
        super(context);
    }


    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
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
}
