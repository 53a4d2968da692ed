/*
 * Gives navigation-bar sizes for layout by reading com.evtanix.util.UIFrameworkConfig. When its
 * initialized flag is false, it first runs that class's two load calls with the application.
 */
package com.evtanix.lib.utils;

import android.app.Activity;
import android.view.Surface;

import com.evtanix.plat.android.HexinApplication;

/**
 * 导航栏相关的尺寸，数据来自 com.evtanix.util.UIFrameworkConfig
 */
public class UIFrameworkConfig {

    /**
     * 导航栏高度；没有导航栏或导航栏已收起时为 0
     */
    public static int getNavigationBarHeight() {
        if (!com.evtanix.util.UIFrameworkConfig.initialized) {
            com.evtanix.util.UIFrameworkConfig.loadHasNavigationBar(HexinApplication.getHxApplication());
            com.evtanix.util.UIFrameworkConfig.loadNavigationBarHeight(HexinApplication.getHxApplication());
        }
        // A minimized bar takes no space, so it also reports 0.
        if (!com.evtanix.util.UIFrameworkConfig.hasNavigationBar()
                || com.evtanix.util.UIFrameworkConfig.navigationBarMinimized) {
            return 0;
        }
        return com.evtanix.util.UIFrameworkConfig.navigationBarHeight;
    }

    /**
     * 横屏且导航栏在屏幕左侧时，内容需要留出的左边距
     */
    public static int getMarginLeft(Activity activity, boolean isLandscape) {
        if (activity == null || !isLandscape) {
            return 0;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Only ROTATION_270 gets a margin; ROTATION_90 and every other rotation return 0.
        if (rotation != Surface.ROTATION_270) {
            return 0;
        }
        return com.evtanix.util.UIFrameworkConfig.isNavigationBarVisible(activity, true)
                ? com.evtanix.util.UIFrameworkConfig.getNavigationBarHeight(activity, true) : 0;
    }
}
