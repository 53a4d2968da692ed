/*
 * Hosts a page in the component container framework that holds a money view and a table view, both
 * recoloured on theme changes. After inflation it finds the two children by id, themes them, and
 * registers with ThemeManager. Removal from the container unregisters it. The title bar is the
 * same full-width search view inflated from view_title_search.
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

public class HangQingHGTPageZYY extends LinearLayout implements ComponentContainer, ThemeChangeListener2 {

    public HangqingHgtOrSgtMoneyRequest mHGTMoney;
    public HangQingHgtOrSgtTable mHangQingHgtTable;

    public HangQingHGTPageZYY(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HangQingHGTPageZYY(Context context) {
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
        LinearLayout textView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null, false);
        titleStruct.setTitleView(textView);
        titleStruct.setMiddleViewFullWidth(true);
        return titleStruct;
    }

    /**
     * Both children are dereferenced here. If the inflated layout lacks hgt_zj or table,
     * findViewById returns null and this throws a NullPointerException.
     */
    private void initTheme() {
        mHGTMoney.initTheme();
        mHangQingHgtTable.initTheme();
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The lookups must come first, since initTheme uses both fields directly.
        init();
        initTheme();
        // Registration comes after the first initTheme, so a theme callback cannot arrive before
        // the child views have been looked up.
        ThemeManager.addThemeChangeListener(this);
    }

    private void init() {
        mHGTMoney = (HangqingHgtOrSgtMoneyRequest) findViewById(R.id.hgt_zj);
        mHangQingHgtTable = (HangQingHgtOrSgtTable) findViewById(R.id.table);
    }
}
