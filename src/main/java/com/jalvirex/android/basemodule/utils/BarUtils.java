package com.jalvirex.android.basemodule.utils;

public class BarUtils {
    public static void setStatusBarColor(com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity p0, int p1) {
    }
}
