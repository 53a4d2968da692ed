/*
 * Linear layout holding a HangQingGuZhiTable, found by the id table in onFinishInflate, and
 * building the page title bar from it: a search view on the right and the table's current title in
 * the centre. Because getTitleStruct reads mHangQingGuZhiTable, it needs inflation to be done and
 * the layout to contain that table, and the title follows whichever control id the table last
 * received.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class HangQingGuZhiTableContainer  extends LinearLayout  implements ComponentContainer
{

    public HangQingGuZhiTable mHangQingGuZhiTable;
    
    public HangQingGuZhiTableContainer(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
        titleStruct.setCenterView(TitleBarViewBuilder.buildMiddleTextView(getContext(), mHangQingGuZhiTable.getTitle()));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the view with this id to be a HangQingGuZhiTable; the field is null if
        // the id is absent.
        mHangQingGuZhiTable = (HangQingGuZhiTable) findViewById(R.id.table);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

}
