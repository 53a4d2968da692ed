/*
 * Reads the status bar's appearance from a theme. loadStyleAttrs applies themeResId over the given
 * context and copies four HXUIStatusBar attributes, falling back to defaults when the theme omits
 * them. The getters return those fields, which keep Java's zero or false values until
 * loadStyleAttrs has run.
 */
package com.evtanix.lib.hxui.widget.titlebar.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.evtanix.lib.hxui.R;

import unnamed.StyleBase;

/**
 * HXUI-状态栏-【样式】
 * <p>
 * Style for status bar on top of page.
 * </p>
 */

public class HXUIStatusBarStyle extends StyleBase {
    public int mBackgroundResId;

    /**
     * Defaults to true when the theme leaves the attribute out, so without a setting the status
     * bar text is dark.
     */
    public boolean mIsLightMode;
    /**
     * Falls back to the same top-bar colour as mBackgroundResId, so both match unless the theme
     * sets them apart.
     */
    public int mLightModeCompatBackgroundResId;

    public boolean mIsTranslucent;

    public HXUIStatusBarStyle(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 获取状态栏背景色
     */
    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * 获取浅色模式兼容的背景色
     */
    public int getLightModeCompatBackgroundResId() {
        return mLightModeCompatBackgroundResId;
    }

    /**
     * @return true：状态栏的字体为深色（适合浅背景）
     */
    public boolean isLightMode() {
        return mIsLightMode;
    }

    /**
     * @return true: 需要设置沉浸模式，false：普通设置模式
     */
    public boolean isTranslucent() {
        return mIsTranslucent;
    }

    @Override
    public void loadStyleAttrs(Context context, int themeResId) {
        // The wrapper layers themeResId over the context's theme, so attributes resolve from that
        // style rather than only from the caller's own theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
        TypedArray value = wrapper.obtainStyledAttributes(R.styleable.HXUIStatusBar);
        mBackgroundResId = value.getResourceId(R.styleable.HXUIStatusBar_hxui_statusBarBackground, R.color.hxui_common_color_topbar_bg);
        mIsLightMode = value.getBoolean(R.styleable.HXUIStatusBar_hxui_statusBarLightMode, true);
        mLightModeCompatBackgroundResId = value.getResourceId(R.styleable.HXUIStatusBar_hxui_statusBarLightModeCompatBackground, R.color.hxui_common_color_topbar_bg);
        mIsTranslucent = value.getBoolean(R.styleable.HXUIStatusBar_hxui_statusBarTranslucent, false);

        // The TypedArray is returned to the framework here and must not be read after this call.
        value.recycle();
    }
}
