/*
 * An empty page with no title bar and no bottom bar. It fulfils Component and ComponentContainer
 * with callbacks that do nothing, and its only action is painting the theme's global background
 * when it comes to the foreground. CommonBlankLandPage builds on it by overriding onForeground,
 * parseRuntimeParam and onPageFinishInflate and calling super.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 空消息页
 * 
 * 
 */
public class CommonBlankPage extends LinearLayout implements Component, ComponentContainer {

    /**
     * 构造器
     * @param context 上下文
     */
    public CommonBlankPage(Context context) {
        super(context);
    }

    public CommonBlankPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonBlankPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        // Returns false for every item, so no menu selection counts as handled.
        return false;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Returns 0 for any notification string.
        return 0;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        // The color is looked up again on each foreground, so a theme change made since the last
        // showing takes effect.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A fresh TitleStruct with only the title bar turned off.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is always hidden.
        return false;
    }
}
