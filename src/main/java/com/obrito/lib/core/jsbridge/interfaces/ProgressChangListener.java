/*
 * Receives page-loading progress from a WebView; JsWebView forwards its chrome client's progress
 * here.
 */
package com.obrito.lib.core.jsbridge.interfaces;

import android.webkit.WebView;

/**
 * 页面加载进度
 */
public interface ProgressChangListener {
    void onProgressChanged(WebView webview, int newProgress);
}
