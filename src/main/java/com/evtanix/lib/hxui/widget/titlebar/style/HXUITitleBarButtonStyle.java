/*
 * Reads the look of a title bar text button from a theme: text size, text colour, horizontal
 * padding and background. loadStyleAttrs resolves these from the HXUITitleBarButton attributes of
 * themeResId, with fallbacks, and the getters return the stored values.
 */
package com.evtanix.lib.hxui.widget.titlebar.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.evtanix.lib.hxui.R;

import unnamed.StyleBase;

/**
 * 标题栏按钮项-【样式】
 * <p>
 * Style for title bar button.
 * </p>
 */

public class HXUITitleBarButtonStyle extends StyleBase {

    public int mBackgroundResId;

    public int mTextColorResId;

    /**
     * Horizontal padding in pixels; it is 0 when the theme does not set it.
     */
    public int mPaddingHorizontal;

    public int mTextSize;

    public HXUITitleBarButtonStyle(Context context, int themeResId) {
        super(context, themeResId);

    }


    /**
     * 获取标题栏按钮背景色资源ID
     */
    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * 获取标题栏按钮水平边距
     */
    public int getPaddingHorizontal() {
        return mPaddingHorizontal;
    }

    /**
     * 获取标题栏按钮文本颜色资源ID
     */
    public int getTextColorResId() {
        return mTextColorResId;
    }

    /**
     * 获取标题栏按钮文本大小
     */
    public int getTextSize() {
        return mTextSize;
    }


    @Override
    public void loadStyleAttrs(Context context, int themeResId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
        TypedArray value = wrapper.obtainStyledAttributes(R.styleable.HXUITitleBarButton);
        // The fallback is the hxui_dp_15 dimension converted to whole pixels for the current
        // screen, so the text size is always in pixels.
        mTextSize = value.getDimensionPixelSize(R.styleable.HXUITitleBarButton_hxui_titleBarButtonTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_15));

        mTextColorResId = value.getResourceId(R.styleable.HXUITitleBarButton_hxui_titleBarButtonTextColor,
                R.color.hxui_common_color_text1);

        mPaddingHorizontal = value.getDimensionPixelSize(R.styleable.HXUITitleBarButton_hxui_titleBarButtonPaddingHorizontal,
                0);
        // The fallback is a drawable resource, not a plain colour, so the clickable background can
        // change with the button's state.
        mBackgroundResId = value.getResourceId(R.styleable.HXUITitleBarButton_hxui_titleBarButtonBackground,
                R.drawable.hxui_titlebar_clickable_bg);

        // Frees the TypedArray once all four values are copied into the fields.
        value.recycle();
    }
}
