/*
 * Replaces the toolbar's init so that it fills the inherited fields dm, toolBarSkinHelper,
 * innerAttrs and toolbarWidth from the HXUIToolBar styleable attributes, reading each dimension
 * through DimensionHelper.
 */
package com.evtanix.android.view.fontsetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evtanix.lib.hxui.widget.toolbar.HXUIHorizontalToolBar;
import com.evtanix.lib.hxui.widget.toolbar.HXUIToolBarSkinHelper;
import com.evtanix.plat.android.R;

import unnamed.DimensionHelper;
import unnamed.ToolBarAttrs;

public class IgnoreFontSettingHorizontalToolBar extends HXUIHorizontalToolBar {

    public IgnoreFontSettingHorizontalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreFontSettingHorizontalToolBar(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void init(Context context, AttributeSet attrs) {
        // Display metrics are read before the attrs check, so dm is set even when the view is
        // built from code without attributes.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // With a null context or null attrs, none of the skin helper, innerAttrs or toolbarWidth
        // is assigned here.
        if (context != null && attrs != null) {
            toolBarSkinHelper = new HXUIToolBarSkinHelper(this);
            toolBarSkinHelper.fitSkinPattern(attrs, 0);

            innerAttrs = new ToolBarAttrs();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HXUIToolBar);
            // Each call takes a positional index into the HXUIToolBar styleable array together
            // with a dimen resource for that attribute.
            innerAttrs.bottomBarWidth = (int) DimensionHelper.INSTANCE.getDimensionPixel(getContext(), a, 4, R.dimen.hxui_toolbar_bottom_bar_width);
            innerAttrs.bottomBarHeight = (int) DimensionHelper.INSTANCE.getDimensionPixel(getContext(), a, 3, R.dimen.hxui_toolbar_bottom_bar_height);
            innerAttrs.buttonSplitHeight = (int) DimensionHelper.INSTANCE.getDimensionPixel(getContext(), a, 5, R.dimen.hxui_toolbar_button_split_height);
            innerAttrs.itemPaddingBottom = DimensionHelper.INSTANCE.getDimensionSize(getContext(), a, 9, R.dimen.hxui_toolbar_item_padding_bottom);
            innerAttrs.normalTextSize = DimensionHelper.INSTANCE.getDimensionSize(getContext(), a, 11, R.dimen.hxui_toolbar_normal_text_size);
            innerAttrs.selectTextSize = DimensionHelper.INSTANCE.getDimensionSize(getContext(), a, 10, R.dimen.hxui_toolbar_select_text_size);
            innerAttrs.flagEight = a.getBoolean(8, false);
            innerAttrs.flagSix = a.getBoolean(6, false);

            // Recycled only after the last read, because a TypedArray must not be read after
            // recycle.
            a.recycle();
            // Width is the full screen width in pixels, not the measured width of this view.
            toolbarWidth = dm.widthPixels;
        }
    }
}
