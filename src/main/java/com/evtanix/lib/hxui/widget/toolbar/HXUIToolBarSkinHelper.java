/*
 * Keeps the theme resource ids for a toolbar's background, text colors and bottom-bar color, and
 * resolves them against the host view's context. fitSkinPattern fills the ids from XML attributes,
 * and applySkin then sets the background from them. If fitSkinPattern has not run, every id stays
 * zero: the getters use their default colors and applySkin changes nothing.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinCustomViewAdapter;

import unnamed.ThemeAttrUtils;

public class HXUIToolBarSkinHelper implements HXUISkinCustomViewAdapter {
    /**
     * Zero marks an id as unset, and each getter swaps it for a default color resource.
     */
    public static final int INVALID_ID = 0;

    public int backgroundResource;
    public int backgroundColor;

    public int getSelectTextColor() {
        Context context = hostView.getContext();
        int colorId = selectTextColorId == INVALID_ID ? R.color.hxui_select_text_color : selectTextColorId;
        return ThemeAttrUtils.getColor(context, colorId);
    }

    public int getUnSelectTextColor() {
        Context context = hostView.getContext();
        int colorId = unSelectTextColorId == INVALID_ID ? R.color.hxui_unselect_text_color : unSelectTextColorId;
        return ThemeAttrUtils.getColor(context, colorId);
    }

    public int getSelectBottomBarColor() {
        Context context = hostView.getContext();
        // The bottom bar falls back to the same default resource as the selected text.
        int colorId = selectBottomBarColorId == INVALID_ID ? R.color.hxui_select_text_color : selectBottomBarColorId;
        return ThemeAttrUtils.getColor(context, colorId);
    }

    public int selectTextColorId;
    public int unSelectTextColorId;
    public int selectBottomBarColorId;

    public int getNaviDivider() {
        return ThemeAttrUtils.getDrawableResId(hostView.getContext(), R.drawable.hxui_navi_divider);
    }

    public HXUIBaseToolBar hostView;

    public HXUIToolBarSkinHelper(HXUIBaseToolBar toolBar) {
        hostView = toolBar;
    }

    @Override
    public void applySkin() {
        // A background resource takes precedence over a background color
        if (this.backgroundResource != INVALID_ID) {
            // The stored id is first passed through ThemeAttrUtils.getDrawableResId with the
            // host's context, and only the result is set as the background.
            hostView.setBackgroundResource(ThemeAttrUtils.getDrawableResId(hostView.getContext(), this.backgroundResource));
        } else if (this.backgroundColor != INVALID_ID) {
            hostView.setBackgroundColor(ThemeAttrUtils.getColor(hostView.getContext(), this.backgroundColor));
        }
    }

    @Override
    public void fitSkinPattern(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = hostView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUIToolBar);
        try {
            // The default depends on the color attribute. If only backgroundBarColor is set, this
            // becomes INVALID_ID and applySkin uses the color. If neither attribute is set, it
            // becomes the normal background drawable, which wins over the default color.
            backgroundResource = typedArray.getResourceId(R.styleable.HXUIToolBar_hxui_toolBar_backgroundBarResource,
                    typedArray.hasValue(R.styleable.HXUIToolBar_hxui_toolBar_backgroundBarColor) ? INVALID_ID : R.drawable.hxui_toolbar_normal_bg);
            // The fallback here is non-zero, but applySkin reads this only when backgroundResource
            // is INVALID_ID.
            backgroundColor = typedArray.getResourceId(R.styleable.HXUIToolBar_hxui_toolBar_backgroundBarColor, R.color.hxui_toolbar_select_bottom_bar_color);

            selectTextColorId = typedArray.getResourceId(R.styleable.HXUIToolBar_hxui_toolBar_selectTextColor, R.color.hxui_toolbar_text_color);
            unSelectTextColorId = typedArray.getResourceId(R.styleable.HXUIToolBar_hxui_toolBar_unSelectTextColor, R.color.hxui_toolbar_text_color);
            selectBottomBarColorId = typedArray.getResourceId(R.styleable.HXUIToolBar_hxui_toolBar_selectBottomBarColor, R.color.hxui_toolbar_select_bottom_bar_color);
        } finally {
            // Recycling in finally hands the array back even if reading an attribute throws.
            typedArray.recycle();
        }
    }
}
