/*
 * A round-corner adapter that adds each item's button straight into the bar at a fixed buttonWidth
 * by buttonHeight. Selection changes only the text color, the selected flag and the edge
 * backgrounds chosen by setButtonSelectedState; the text size stays the same. Buttons are created
 * once per position and cached, and later calls only refresh them.
 */
package com.evtanix.lib.hxui.widget.buttonbar.adapter;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;
import unnamed.ThemeAttrUtils;

/**
 * 具有圆角按钮的Adapter;
 */
public class HXUIRoundCornerButtonBarAdapter extends HXUIButtonBarAdapter {

    public HXUIRoundCornerButtonBarAdapter(ViewGroup parent,
                                             ButtonBarAttrs attrs,
                                             SparseArray<ButtonBarItem> beans) {
        super(parent, attrs, beans);
    }

    @Override
    public TextView getView(int position, ViewGroup parent) {
        TextView button = buttonList.get(position);
        ButtonBarAttrs attrs = getAttrs();
        // These params are built on every call but used only when the button is first added.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(attrs.buttonWidth,attrs.buttonHeight);
        // Each position's button is created and added to the parent once, then taken from
        // buttonList afterwards.
        if (button == null) {
            button = new TextView(getContext());
            parent.addView(button, lp);
            buttonList.put(position, button);
        }
        button.setSingleLine();
        button.setText(getItem(position).text);
        // Every button uses textSize whether it is selected or not, unlike the normal adapter.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,attrs.textSize);
        if (position==getSelectedIndex()) {
            button.setSelected(true);
            button.setTextColor(ThemeAttrUtils.getColor(getContext(),attrs.selectTextColor));
            // The background depends on the item's position among getCount items. With
            // ROUND_CORNER, middle buttons keep whatever background they already have.
            setButtonSelectedState(attrs, button, position, getCount(), true);
        } else {
            button.setTextColor(ThemeAttrUtils.getColor(getContext(),attrs.unSelectTextColor));
            button.setSelected(false);
            setButtonSelectedState(attrs, button, position, getCount()
                    , false);
        }

        button.setGravity(Gravity.CENTER);
        return button;
    }
}
