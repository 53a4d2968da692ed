/*
 * Hosts the stock picking table with two toggle buttons. On inflation it looks up the table, both
 * buttons and a divider by id, and registers itself as the buttons' click listener. It styles the
 * first button as selected to match the table's default control 4089. Each click restyles the pair
 * and tells the table to switch variant, which issues a new request. The container hooks do
 * nothing: there is no title, no bottom bar and no menu handling.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class HangQingDianBoXuanGuTableContainer extends LinearLayout implements ComponentContainer,
        View.OnClickListener {

    public HangQingDianBoXuanGuTable mDianBoXuanGuTable;
    public Button mHdbxg;
    public Button mLdbxg;
    public TextView mDivider;

    public HangQingDianBoXuanGuTableContainer(Context context) {
        super(context);
    }

    public HangQingDianBoXuanGuTableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingDianBoXuanGuTableContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Control 4089 marks the left button selected and the right one unselected, and any other id
     * does the reverse. Colors and backgrounds go through ThemeManager, so they follow the theme
     * in effect at call time.
     */
    private void changeButtonAttr(int ctrlid) {
        if (ctrlid == 4089) {
            mHdbxg.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.lingzhanggu_select_textcolor));
            mHdbxg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.btn_select_left_bg));
            mLdbxg.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.lingzhanggu_unselect_textcolor));
            mLdbxg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.btn_unselect_right_bg));
        } else {
            mHdbxg.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.lingzhanggu_unselect_textcolor));
            mHdbxg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.btn_unselect_left_bg));
            mLdbxg.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.lingzhanggu_select_textcolor));
            mLdbxg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.btn_select_right_bg));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * The layout must contain views with ids hdb, ldb and text_divider, since each is dereferenced
     * right after lookup and a missing one throws a NullPointerException.
     */
    private void init() {
        mDianBoXuanGuTable = (HangQingDianBoXuanGuTable) findViewById(R.id.table);
        mHdbxg = (Button) findViewById(R.id.hdb);
        mHdbxg.setOnClickListener(this);
        mLdbxg = (Button) findViewById(R.id.ldb);
        mLdbxg.setOnClickListener(this);
        // The initial selection is 4089, the same default as the table's mCtrlId, so the
        // highlighted button matches the first request.
        changeButtonAttr(4089);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mDivider = (TextView) findViewById(R.id.text_divider);
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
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
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicking the already selected button restyles it again, but setPageType ignores the
        // repeated id and sends no request.
        if (view == mHdbxg) { // 红点
            changeButtonAttr(4089);
            mDianBoXuanGuTable.setPageType(4089);
        } else if (view == mLdbxg) {
            changeButtonAttr(4090);
            mDianBoXuanGuTable.setPageType(4090);
        }
    }
}
