/*
 * Delegates status bar coloring to StatusBarUtil, which applies it only on Lollipop and later.
 */
package com.jalvirex.android.basemodule.utils;

import android.app.Activity;

/**
 * 系统栏
 */
public class BarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setStatusBarColor(activity, color);
    }
}
