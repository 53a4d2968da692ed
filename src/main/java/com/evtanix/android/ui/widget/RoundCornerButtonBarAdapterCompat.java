/*
 * Round-corner button-bar adapter that gives the first, last and middle buttons distinct left,
 * right and middle backgrounds, each in a selected and a normal version.
 */
package com.evtanix.android.ui.widget;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUIRoundCornerButtonBarAdapter;
import com.evtanix.plat.android.R;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;

public class RoundCornerButtonBarAdapterCompat extends HXUIRoundCornerButtonBarAdapter {
    public RoundCornerButtonBarAdapterCompat(ViewGroup viewGroup, ButtonBarAttrs buttonBarHost, SparseArray<ButtonBarItem> sparseArray) {
        super(viewGroup, buttonBarHost, sparseArray);
    }

    /**
     * i is the button position and i2 the button count. With three buttons, 0 gets left, 2 gets
     * right and 1 gets middle. A single button (i2 == 1) takes the left branch, since the i == 0
     * test comes first.
     */
    @Override
    public void setButtonSelectedState(ButtonBarAttrs buttonBarHost, TextView textView, int i, int i2, boolean z) {
        if (textView == null) {
            return;
        }
        if (i == 0) {
            textView.setBackgroundResource(z ? R.drawable.stock_warning_menu_left_selected : R.drawable.stock_warning_menu_left_normal);
        } else if (i == i2 - 1) {
            textView.setBackgroundResource(z ? R.drawable.stock_warning_menu_right_selected : R.drawable.stock_warning_menu_right_normal);
        } else {
            textView.setBackgroundResource(z ? R.drawable.stock_warning_menu_middle_selected : R.drawable.stock_warning_menu_middle_normal);
        }
    }
}
