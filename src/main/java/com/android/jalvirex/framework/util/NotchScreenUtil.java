package com.android.jalvirex.framework.util;

public class NotchScreenUtil {
    public static Object getNotchDimensionPixelSize(android.app.Activity p0) {
        return null;
    }
}
