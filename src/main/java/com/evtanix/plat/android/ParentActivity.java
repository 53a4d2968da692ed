package com.evtanix.plat.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.lib.hxui.theme.skin.HXUISkinDelegate;

/**
 * 客户端所有 Activity 的基类：布局中可换肤的 View 由皮肤代理创建并登记；
 * 按 {@link StatusBarConfig} 设置状态栏的颜色、字体颜色和内容是否延伸到状态栏下
 */
public class ParentActivity extends FragmentActivity {

    public HXUISkinDelegate mSkinDelegate;
    public StatusBarConfig mStatusBarConfig;

    /**
     * 状态栏配置
     */
    public static class StatusBarConfig {

        public enum MODE {
            /** 普通模式，内容位于状态栏之下 */
            NORMAL,
            /** 内容延伸到状态栏下，状态栏透明叠加在内容上 */
            FIT_WINDOWS_CONTENT
        }

        public MODE mode = MODE.NORMAL;
        public int statusBarColorRes = R.color.titlebar_background_color;
        public boolean darkFont = false;

        public StatusBarConfig setMode(MODE mode) {
            this.mode = mode;
            return this;
        }

        public StatusBarConfig setStatusBarColor(int colorRes) {
            this.statusBarColorRes = colorRes;
            return this;
        }

        public StatusBarConfig setDarkFont(boolean darkFont) {
            this.darkFont = darkFont;
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSkinDelegate = HXUISkinDelegate.create();
        super.onCreate(savedInstanceState);
        mStatusBarConfig = initStatusBarConfig();
        applyStatusBarConfig();
    }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if (mSkinDelegate != null) {
            View view = mSkinDelegate.onCreateView(name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSkinDelegate != null) {
            mSkinDelegate.recycle();
        }
    }

    public HXUISkinDelegate getHXUISkinDelegate() {
        return mSkinDelegate;
    }

    /**
     * 子类返回自己的状态栏配置
     */
    @NonNull
    public StatusBarConfig initStatusBarConfig() {
        return new StatusBarConfig();
    }

    public void setMode(StatusBarConfig.MODE mode) {
        mStatusBarConfig.setMode(mode);
        applyStatusBarConfig();
    }

    public void setStatusBarColor(int colorRes) {
        mStatusBarConfig.setStatusBarColor(colorRes);
        applyStatusBarConfig();
    }

    public int getCurrentStatusBarColorRes() {
        return mStatusBarConfig.statusBarColorRes;
    }

    /**
     * 显示或隐藏状态栏（全屏）
     */
    public void setStatusBarVisibility(boolean visible) {
        Window window = getWindow();
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void applyStatusBarConfig() {
        if (mStatusBarConfig == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility();
        if (mStatusBarConfig.mode == StatusBarConfig.MODE.FIT_WINDOWS_CONTENT) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mStatusBarConfig.darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        int color;
        try {
            color = ContextCompat.getColor(this, mStatusBarConfig.statusBarColorRes);
        } catch (RuntimeException e) {
            color = Color.TRANSPARENT;
        }
        window.setStatusBarColor(color);
    }
}
