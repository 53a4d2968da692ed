package com.weldera.util;

public class ITOUiUtil {
    public static int dip2px(float p0) {
        return 0;
    }
    public static int dip2px(int p0) {
        return 0;
    }
    public static android.graphics.Point getScreenSize(android.content.Context p0) {
        return null;
    }
}
