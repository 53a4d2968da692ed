/*
 * Hosts a page in the component container framework and ties its header view to the theme system.
 * onFinishInflate finds the header by id, applies the current theme to it, then registers with
 * ThemeManager so every later theme change reruns the same colouring. onComponentContainerRemove
 * removes that registration. getTitleStruct supplies a search title view that spans the middle of
 * the title bar.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;

public class HangQingHGTPage extends LinearLayout implements ComponentContainer, ThemeChangeListener2 {

    public HangQingHGTTitle mHeaderView;

    public HangQingHGTPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HangQingHGTPage(Context context) {
        super(context);
    }


    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The view is inflated with a null parent, so no container layout params are applied. The
        // root of view_title_search must be a LinearLayout or the cast throws.
        LinearLayout textView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null, false);
        titleStruct.setTitleView(textView);
        titleStruct.setMiddleViewFullWidth(true);
        return titleStruct;
    }


    private void initTheme() {
        mHeaderView.initTheme();
    }


    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run before initTheme, because initTheme dereferences mHeaderView, which stays
        // null until the findViewById lookup.
        init();
        initTheme();
        ThemeManager.addThemeChangeListener(this);
    }

    private void init() {
        mHeaderView = (HangQingHGTTitle) findViewById(R.id.hgt_header_title);
    }
}
