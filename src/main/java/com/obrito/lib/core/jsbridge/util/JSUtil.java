package com.obrito.lib.core.jsbridge.util;

public class JSUtil {
    public static Object callJSFunc(String p0, String p1) {
        return null;
    }
    public static Object callJSFunc(android.webkit.WebView p0, Object p1, String p2) {
        return null;
    }
    public static Object callJSFunc(android.webkit.WebView p0, String p1, Object p2) {
        return null;
    }
    public static Object callJSFunc(android.webkit.WebView p0, String p1, String p2) {
        return null;
    }
}
