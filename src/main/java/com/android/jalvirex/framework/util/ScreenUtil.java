package com.android.jalvirex.framework.util;

public class ScreenUtil {
    public static Object dpToPx(android.content.Context p0, String p1) {
        return null;
    }
    public static Object dpToPx(android.content.Context p0, float p1) {
        return null;
    }
    public static Object dpToPx(android.content.Context p0, int p1) {
        return null;
    }
    public static Object getScreenHeight(android.content.Context p0) {
        return null;
    }
    public static Object getScreenWidth(android.content.Context p0) {
        return null;
    }
    public static Object spToPx(android.content.Context p0, int p1) {
        return null;
    }
    public static Object transparencyBar(com.android.jalvirex.framework.compatible.TKActivity p0) {
        return null;
    }
}
