/*
 * Reads the title bar's appearance from a theme: background, bottom divider, and title text
 * colour, size, padding and truncation. loadStyleAttrs copies the HXUITitleBar attributes of
 * themeResId into public fields, using fallbacks for any that are missing. The ellipsize attribute
 * arrives as an int and is turned into a TextUtils.TruncateAt by parseTitleEllipsize. The getters
 * expose the stored values.
 */
package com.evtanix.lib.hxui.widget.titlebar.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.evtanix.lib.hxui.R;

import unnamed.StyleBase;

/**
 * HXUI-标题栏-【样式】
 * <p>
 * Style for title bar on top of page.
 * </p>
 */
public class HXUITitleBarStyle extends StyleBase {

    /**
     * Integer codes that the ellipsize attribute is matched against; 1 to 4 map to START, MIDDLE,
     * END and MARQUEE.
     */
    public static final int ELLIPSIZE_START = 1;
    public static final int ELLIPSIZE_MIDDLE = 2;
    public static final int ELLIPSIZE_END = 3;
    public static final int ELLIPSIZE_MARQUEE = 4;

    public int mBackgroundResId;

    /**
     * Defaults to true, so the bottom divider shows unless the theme hides it.
     */
    public boolean mDividerVisible;

    /**
     * Divider thickness in pixels.
     */
    public int mDividerHeight;

    public int mDividerColorResId;

    public int mTitlePaddingHorizontal;

    public TextUtils.TruncateAt mTitleEllipsize;

    public int mTitleTextColorResId;

    public int mTitleTextSize;

    public HXUITitleBarStyle(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * 获取titlebar背景色<br/>
     */
    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * 获取底部分割线颜色<br/>
     */
    public int getDividerColorResId() {
        return mDividerColorResId;
    }

    /**
     * 获取底部分割线高度<br/>
     */
    public int getDividerHeight() {
        return mDividerHeight;
    }

    /**
     * 获取标题省略方式<br/>
     */
    public TextUtils.TruncateAt getTitleEllipsize() {
        return mTitleEllipsize;
    }

    /**
     * 获取标题水平间距<br/>
     */
    public int getTitlePaddingHorizontal() {
        return mTitlePaddingHorizontal;
    }

    /**
     * 获取titlebar标题颜色<br/>
     */
    public int getTitleTextColorResId() {
        return mTitleTextColorResId;
    }

    /**
     * 获取titlebar标题大小<br/>
     */
    public int getTitleTextSize() {
        return mTitleTextSize;
    }


    /**
     * 底部分割线显示/隐藏<br/>
     */
    public boolean isDividerVisible() {
        return mDividerVisible;
    }

    @Override
    public void loadStyleAttrs(Context context, int themeResId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
        TypedArray value = wrapper.obtainStyledAttributes(R.styleable.HXUITitleBar);
        mBackgroundResId = value.getResourceId(R.styleable.HXUITitleBar_hxui_titleBarBackground, R.color.hxui_common_color_topbar_bg);

        mDividerVisible = value.getBoolean(R.styleable.HXUITitleBar_hxui_titleBarDividerVisible, true);

        // The fallback 1 is a raw pixel count, not a dp resource, so without a theme value the
        // divider is one physical pixel at any density.
        mDividerHeight = value.getDimensionPixelSize(R.styleable.HXUITitleBar_hxui_titleBarDividerHeight, 1);

        mDividerColorResId = value.getResourceId(R.styleable.HXUITitleBar_hxui_titleBarDividerColor, R.color.hxui_common_color_divider);

        // The title size fallback is the hxui_dp_17 dimension converted to pixels.
        mTitleTextSize = value.getDimensionPixelSize(R.styleable.HXUITitleBar_hxui_titleBarTitleTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_17));

        mTitleTextColorResId = value.getResourceId(R.styleable.HXUITitleBar_hxui_titleBarTitleTextColor,
                R.color.hxui_common_color_text1);

        // A missing attribute gives ELLIPSIZE_END, so titles are cut at the end by default.
        mTitleEllipsize = parseTitleEllipsize(value.getInt(R.styleable.HXUITitleBar_hxui_titleBarTitleEllipsize, ELLIPSIZE_END));

        mTitlePaddingHorizontal = value.getDimensionPixelSize(R.styleable.HXUITitleBar_hxui_titleBarTitlePaddingHorizontal,
                0);

        value.recycle();
    }

    /**
     * Maps a stored code to a truncation mode; any value other than 1, 2 or 4 yields END. For
     * example, 2 gives MIDDLE, while 0 or 7 fall to END.
     */
    private TextUtils.TruncateAt parseTitleEllipsize(int flag) {
        switch (flag) {

            case ELLIPSIZE_START:
                return TextUtils.TruncateAt.START;
            case ELLIPSIZE_MIDDLE:
                return TextUtils.TruncateAt.MIDDLE;
            case ELLIPSIZE_MARQUEE:
                return TextUtils.TruncateAt.MARQUEE;
            case ELLIPSIZE_END:
            default:
                return TextUtils.TruncateAt.END;
        }
    }
}
