/*
 * Reads the look of a title bar icon button from a theme: icon size, icon colour, whether tinting
 * is on, and background. loadStyleAttrs resolves each HXUITitleBarIcon attribute of themeResId,
 * falling back to defaults, and the getters return the stored fields.
 */
package com.evtanix.lib.hxui.widget.titlebar.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.evtanix.lib.hxui.R;

import unnamed.StyleBase;

/**
 * 标题栏图标项-【样式】
 * <p>
 * Style for title bar imageButton.
 * </p>
 */

public class HXUITitleBarIconStyle extends StyleBase {
    public int mBackgroundResId;

    /**
     * Icon width in pixels; it shares the hxui_dp_48 fallback with mIconHeight, so the icon is
     * square unless the theme sets the two apart.
     */
    public int mIconWidth;

    public int mIconHeight;

    public int mIconColorResId;

    /**
     * Defaults to true, so icons are recoloured with mIconColorResId unless the theme turns this
     * off.
     */
    public boolean mIsTintEnable;

    public HXUITitleBarIconStyle(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * 获取标题栏按钮背景色
     */
    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * 获取标题栏按钮颜色
     */
    public int getColorResId() {
        return mIconColorResId;
    }

    /**
     * 获取标题栏按钮图标高度
     */
    public int getIconHeight() {
        return mIconHeight;
    }

    /**
     * 获取标题栏按钮图标宽度
     */
    public int getIconWidth() {
        return mIconWidth;
    }


    /**
     * 是否允许标题栏按钮重新着色
     */
    public boolean isTintEnable() {
        return mIsTintEnable;
    }


    @Override
    public void loadStyleAttrs(Context context, int themeResId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
        TypedArray value = wrapper.obtainStyledAttributes(R.styleable.HXUITitleBarIcon);
        // Size fallbacks are read through the caller's context, not the themed wrapper, so they
        // follow that context's screen density.
        mIconWidth = value.getDimensionPixelSize(R.styleable.HXUITitleBarIcon_hxui_titleBarIconWidth,
                context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_48));

        mIconHeight = value.getDimensionPixelSize(R.styleable.HXUITitleBarIcon_hxui_titleBarIconHeight,
                context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_48));

        mIconColorResId = value.getResourceId(R.styleable.HXUITitleBarIcon_hxui_titleBarIconColor,
                R.color.hxui_common_color_text1);

        mIsTintEnable = value.getBoolean(R.styleable.HXUITitleBarIcon_hxui_titleBarIconTintEnable,
                true);

        // Both icon and text buttons fall back to the same clickable background drawable.
        mBackgroundResId = value.getResourceId(R.styleable.HXUITitleBarIcon_hxui_titleBarIconBackground,
                R.drawable.hxui_titlebar_clickable_bg);

        value.recycle();
    }
}
