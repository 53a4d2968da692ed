package com.jalvirex.analytics;

public class H5EventManager {
    public com.tencent.smtt.sdk.WebView webView;
    public void onScaleChanged(com.tencent.smtt.sdk.WebView p0, float p1, float p2) {
    }
    public void setWebView(com.tencent.smtt.sdk.WebView p0) {
        this.webView = p0;
    }
}
