/*
 * Callback receiving each page-load progress value from the account-opening WebView.
 */
package com.torvora.app.sjkh.interf;

import android.webkit.WebView;

/**
 * 开户页面加载进度监听
 */
public interface OnCRHWebViewProgressChangeListener {
    void onProgressChanged(WebView webView, int newProgress);
}
