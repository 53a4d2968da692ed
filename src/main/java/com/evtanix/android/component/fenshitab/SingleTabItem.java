/*
 * Renders a tab as a single themed text view. Theme colors are applied on inflation and again by
 * setDefaultBg. setSelectedBg and showNewTip do nothing, so a selected tab keeps its current
 * colors and no red tip is shown.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;

import unnamed.ThemeAttrUtils;

/**
 * 左右button式的Tabitem
 */
public class SingleTabItem extends BaseTabItem {

    public TextView mTabTx;

    public SingleTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleTabItem(Context context) {
        super(context);
    }

    /**
     * mTabTx is used without a check, so this works only after onFinishInflate has found tabtx.
     */
    public void initTheme() {
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_item_bg));
        mTabTx.setTextColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text2));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTabTx = (TextView) findViewById(com.evtanix.plat.android.R.id.tabtx);
        initTheme();
    }


    @Override
    public void setTabName(String title) {
        // Skips the update when the text view wasn't inflated.
        if (mTabTx != null) {
            mTabTx.setText(title);
        }
    }

    @Override
    public void setSelectedBg() {

    }

    @Override
    public void setDefaultBg() {
        initTheme();
    }

    @Override
    public void showNewTip(boolean show) {

    }
}
