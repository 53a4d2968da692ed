/*
 * An empty page that hides both the title bar and the bottom bar. Unlike CommonBlankPage, even its
 * onForeground does nothing, so it never applies the theme background and keeps whatever the
 * layout gives it. Every other Component and ComponentContainer callback is a no-op, and runtime
 * params are ignored.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 空消息页
 *
 *
 */
public class CommonBlankPageHc extends LinearLayout implements Component, ComponentContainer{

    public CommonBlankPageHc(Context context) {
        super(context);
    }

    public CommonBlankPageHc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonBlankPageHc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call builds a new TitleStruct with the title bar hidden.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is never shown on this page.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // No menu item is handled here.
        return false;
    }

    @Override
    public int OnNotifyProcess(String s) {
        // Gives 0 for any notification.
        return 0;
    }

    /**
     * Nothing from the controller is read after inflation.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController){

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onActivity(){

    }

    @Override
    public void onForeground(){

    }

    @Override
    public void onBackground(){

    }

    @Override
    public void lock(){

    }

    @Override
    public void unlock(){

    }

    @Override
    public void onRemove(){

    }

    @Override
    public void onComponentContainerForeground(){

    }

    @Override
    public void onComponentContainerBackground(){

    }

    @Override
    public void onComponentContainerRemove(){

    }
}
