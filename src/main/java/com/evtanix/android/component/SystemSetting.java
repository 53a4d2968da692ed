/*
 * A page that hosts a SystemConfig list and repaints it when the theme changes. The page registers
 * for theme changes each time it comes to the foreground and unregisters only on removal, so it
 * still receives changes while in the background. The background colour comes from the imported
 * module R, while the list's id comes from the platform R.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.obrito.module.anychat.R;
import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

public class SystemSetting extends RelativeLayout implements ThemeChangeListener2,ComponentContainer {
    public SystemConfig systemConfig;
    public SystemSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemSetting(Context context) {
    	super(context);
    }

    @Override
    public void notifyThemeChanged() {
    	setBackgroundColor(ThemeManager.getColor(getContext(),R.color.white));
        systemConfig.changeBackground();
        systemConfig.changeAutoRotateCheckBox();
    }

    @Override
    public void onComponentContainerForeground() {
    	ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    	ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * Returning false leaves the menu item unhandled by this page.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
    	return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
    systemConfig = (SystemConfig) findViewById(com.evtanix.plat.android.R.id.system_config_list);;
    }

    /**
     * The page supplies no title struct and reports the bottom bar as hidden.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
