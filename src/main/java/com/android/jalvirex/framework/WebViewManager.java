package com.android.jalvirex.framework;

public class WebViewManager {
    public static WebViewManager sInstance;
    public boolean x5ForceSysWebView;
    public Object doHtmlDataLoad(com.android.jalvirex.framework.view.MyWebView p0, String p1) {
        return null;
    }
    public Object doUrlLoad(com.android.jalvirex.framework.view.MyWebView p0, String p1) {
        return null;
    }
    public Object getFixedWebViewList() {
        return null;
    }
    public static synchronized WebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewManager();
        }
        return sInstance;
    }
    public com.android.jalvirex.framework.view.MyWebView getNewWebView(android.content.Context p0) {
        return null;
    }
    public Object getWebView(String p0) {
        return null;
    }
    public Object preLoad(String p0, String p1, boolean p2) {
        return null;
    }
    public void setX5ForceSysWebView(boolean p0) {
        this.x5ForceSysWebView = p0;
    }
}
