package com.torvora.app.sjkh.util;

public class HttpUtil {
    public static void setCookie(com.obrito.lib.core.webview.JsWebView p0, Object p1) {
    }
    public static Object syncCookie(android.content.Context p0, com.obrito.lib.core.webview.JsWebView p1, Object p2, Object p3) {
        return null;
    }
}
