/*
 * Tracks open JsWebView pages in registration order through one shared instance, so the newest
 * page still registered is the current one.
 */
package com.obrito.lib.core.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的开户页面 WebView，最后登记的为当前页面
 */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    private final List<JsWebView> webViews = new ArrayList<>();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    public void registerWebView(JsWebView webView) {
        // Null and duplicate registrations are ignored, so registering a page again does not move
        // it to the top.
        if (webView != null && !webViews.contains(webView)) {
            webViews.add(webView);
        }
    }

    public void unRegisterWebView(JsWebView webView) {
        webViews.remove(webView);
    }

    public JsWebView getCurrentWebView() {
        return webViews.isEmpty() ? null : webViews.get(webViews.size() - 1);
    }
}
