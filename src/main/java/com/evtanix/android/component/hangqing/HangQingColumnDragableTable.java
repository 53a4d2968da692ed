/*
 * Base for the market list tables that applies shared theme attributes. The table background is
 * set at construction. On initTheme it sets the header text color, header background and header
 * bottom divider, plus a one-pixel list divider and the item selector. The header and list view
 * are each checked for null before use.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.lib.hxui.R;

import unnamed.ThemeAttrUtils;

public abstract class HangQingColumnDragableTable extends ColumnDragableTable {

    public HangQingColumnDragableTable(Context context) {
        super(context);
        initHangQingStyle();
    }

    public HangQingColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHangQingStyle();
    }


    private void initHangQingStyle() {
        setBackgroundColorId(ThemeAttrUtils.getAttrResourceId(getContext(), R.attr.hxui_color_item_bg));
    }

    @Override
    public void initTheme() {
        // Header text color is set before super.initTheme, while the background and divider are
        // set after it, so those two are the last values applied.
        if (header != null)
            header.setTextColorResId(ThemeAttrUtils.getAttrResourceId(getContext(),
                    R.attr.hxui_color_text4));
        super.initTheme();
        if (header != null) {
            header.setBackgroundColorResId(ThemeAttrUtils.getAttrResourceId(getContext(),
                    R.attr.hxui_color_item_bg));
            header.setBottomDividerColor(ThemeAttrUtils.getAttrResourceId(getContext(),
                    R.attr.hxui_color_divider));
        }
        if (listview != null) {
            listview.setDivider(new ColorDrawable(ThemeAttrUtils.getAttrColor(getContext(),
                    R.attr.hxui_color_divider)));
            listview.setDividerHeight(1);
            listview.setSelector(ThemeAttrUtils.getAttrDrawableRes(getContext(),
                    R.attr.hxui_drawable_selectable_bg));
        }
    }

}
