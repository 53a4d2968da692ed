/*
 * A plain view whose background is the theme's divider color. It registers with ThemeManager while
 * attached to a window and repaints whenever the theme changes. The color is applied again on
 * attach, so a theme switch made while the view was detached still shows.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;

import unnamed.ThemeChangeListener2;
import unnamed.ThemeAttrUtils;

public class DividerView extends View implements ThemeChangeListener2 {
    public DividerView(Context context) {
        super(context);
    }

    public DividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyThemeChanged() {
        // The color is looked up from the current context's theme attribute on each change rather
        // than cached.
        int color = ThemeAttrUtils.getAttrColor(getContext(), R.attr.hxui_color_divider);
        setBackgroundColor(color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.addThemeChangeListener(this);
        int color = ThemeAttrUtils.getAttrColor(getContext(), R.attr.hxui_color_divider);
        setBackgroundColor(color);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the theme manager from holding and updating views that are
        // no longer on screen.
        ThemeManager.removeThemeChangeListener(this);
    }
}
