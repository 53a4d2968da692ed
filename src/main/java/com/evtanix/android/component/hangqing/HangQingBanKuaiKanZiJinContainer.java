/*
 * Wraps page content in a RelativeLayout that the UI framework treats as a component container. It
 * supplies a title bar holding the search view, reports the bottom bar as not visible and handles
 * no menu items. The background color is read from ThemeManager again on every foreground, so a
 * theme change shows when the page returns; the other lifecycle callbacks do nothing.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class HangQingBanKuaiKanZiJinContainer extends RelativeLayout implements ComponentContainer{


    public HangQingBanKuaiKanZiJinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Each call builds a new title struct and a new search view.
        titleStruct.setCustomView(TitleBarViewBuilder.buildSearchView(getContext()));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // Returns false here, whereas HangQingBanKuaiTableContainer returns true.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // 适配主题  页面 背景色
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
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

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
