package com.jalvirex.android.basemodule.utils;

public class StatusBarUtil {
    public static void setRootViewFitsSystemWindows(android.app.Activity p0, boolean p1) {
    }
    public static void setRootViewFitsSystemWindows(com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity p0, boolean p1) {
    }
    public static void setStatusBarColor(android.app.Activity p0, int p1) {
    }
    public static void setStatusBarDarkTheme(android.app.Activity p0, boolean p1) {
    }
    public static void setStatusBarDarkTheme(com.jalvirex.android.tkhybridsdk.ui.activity.PDFActivity p0, boolean p1) {
    }
    public static void setTranslucentStatus(android.app.Activity p0) {
    }
    public static void setTranslucentStatus(com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity p0) {
    }
}
