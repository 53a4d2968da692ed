/*
 * Hosts a capital-flow view and a list table and keeps both in step with the app theme.
 * onFinishInflate looks up the two children by id before styling them, since initTheme
 * dereferences both fields, and then registers for theme changes. notifyThemeChanged restyles
 * both, and removal unregisters the listener.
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

import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

/**
 * 行情资金与列表页面
 */
public class HangQingSGTPage extends LinearLayout implements ComponentContainer, ThemeChangeListener2 {
    public HangQingHgtOrSgtTable mHangQingSgtTable;
    public HangqingHgtOrSgtMoneyRequest mSGTMoney;

    public HangQingSGTPage(Context context) {
        super(context);
    }

    public HangQingSGTPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化控件
     */
    private void init() {
        //资金情况
        mSGTMoney = (HangqingHgtOrSgtMoneyRequest) findViewById(R.id.sgt_zj);

        //列表
        mHangQingSgtTable = (HangQingHgtOrSgtTable) findViewById(R.id.table);
    }

    /**
     * 初始化样式
     */
    private void initTheme() {
        mSGTMoney.initTheme();
        mHangQingSgtTable.initTheme();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // 取消注册监听
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 初始化控件
        init();
        // 初始化样式
        initTheme();
        // 注册换肤监听
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The search layout is inflated without a parent, so it gets no layout params from one.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null, false);
        titleStruct.setCustomView(inflate);
        // The title bar shows this search layout with the right button visible.
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }
}
