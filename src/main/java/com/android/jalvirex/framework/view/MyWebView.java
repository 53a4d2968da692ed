package com.android.jalvirex.framework.view;

public class MyWebView {
    public boolean isLoadComplete;
    public Object layoutParams;
    public Object loadComplete;
    public com.android.thinkive.framework.view.TkWebViewClient webViewClient;
    public Object webViewName;
    public com.android.jalvirex.framework.view.WrapperTkWebChromeClient wrapperChromeClient;
    public MyWebView(android.content.Context p0) {
    }
    public MyWebView(com.jalvirex.android.tkhybridsdk.ui.activity.WebViewActivity p0, com.android.jalvirex.framework.view.MyWebView p1) {
    }
    public void addView(com.android.jalvirex.framework.view.MyWebView p0) {
    }
    public boolean canGoBack() {
        return false;
    }
    public void clearCache(boolean p0) {
    }
    public void clearHistory() {
    }
    public Object evaluateJavascript(String p0, com.tencent.smtt.sdk.ValueCallback<String> p1) {
        return null;
    }
    public Object getH5CallBackManager() {
        return null;
    }
    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
    public Object getParent() {
        return null;
    }
    public Object getSettings() {
        return null;
    }
    public String getWebViewName() {
        return null;
    }
    public boolean isLoadComplete() {
        return false;
    }
    public void loadDataWithBaseURL(Object p0, String p1, String p2, String p3, Object p4) {
    }
    public void loadUrl(String p0) {
    }
    public void loadUrl(String p0, java.util.Map<String,String> p1) {
    }
    public void notifyAllListener() {
    }
    public Object pauseTimers() {
        return null;
    }
    public void setIsLoadComplete(boolean p0) {
        this.isLoadComplete = p0;
    }
    public void setLayoutParams(android.view.ViewGroup.LayoutParams p0) {
    }
    public void setLayoutParams(android.widget.LinearLayout.LayoutParams p0) {
    }
    public void setWebViewClient(com.android.thinkive.framework.view.TkWebViewClient p0) {
        this.webViewClient = p0;
    }
    public void setWrapperChromeClient(com.android.jalvirex.framework.view.WrapperTkWebChromeClient p0) {
        this.wrapperChromeClient = p0;
    }
    public void stopLoading() {
    }
}
