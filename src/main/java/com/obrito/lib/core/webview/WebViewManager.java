package com.obrito.lib.core.webview;

public class WebViewManager {
    public static WebViewManager sInstance;
    public static synchronized WebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewManager();
        }
        return sInstance;
    }
    public void registerWebView(com.obrito.lib.core.webview.JsWebView p0) {
    }
    public Object unRegisterWebView(com.obrito.lib.core.webview.JsWebView p0) {
        return null;
    }
}
