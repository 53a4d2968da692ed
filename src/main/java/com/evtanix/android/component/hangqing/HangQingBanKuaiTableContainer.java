/*
 * Holds the sector table laid out with id table, and gives the page a title bar with the search
 * view and a visible bottom area. The theme background is applied once in onFinishInflate, so
 * unlike HangQingBanKuaiKanZiJinContainer it is not read again on later foregrounds. All other
 * container callbacks are empty.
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

public class HangQingBanKuaiTableContainer extends RelativeLayout implements
        ComponentContainer {

    /**
     * Set in onFinishInflate; null until the layout has been inflated.
     */
    public HangQingBankuaiTable mHangQingBanKuaiTable;

    public HangQingBanKuaiTableContainer(Context context) {
        super(context);
    }

    public HangQingBanKuaiTableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The view with id table must be a HangQingBankuaiTable, or the cast throws; if no such
        // view exists, the field stays null.
        mHangQingBanKuaiTable = (HangQingBankuaiTable) findViewById(R.id.table);
        // 适配主题  页面 背景色
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setCustomView(TitleBarViewBuilder
                .buildSearchView(getContext()));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // True here, whereas the KanZiJin container returns false.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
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

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

}
