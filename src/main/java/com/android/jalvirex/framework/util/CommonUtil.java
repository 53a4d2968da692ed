package com.android.jalvirex.framework.util;

public class CommonUtil {
    public static Object getWebviewCookies(android.content.Context p0, String p1) {
        return null;
    }
}
