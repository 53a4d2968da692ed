/*
 * FrameLayout that keeps a reference to one WebView. attachWebView only stores it and adds no
 * child view.
 */
package com.evtanix.lib.hxui.webkit;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 承载网页的容器，记住其中的 WebView
 */
public class HXUIWebContainerLayout extends FrameLayout {

    public WebView mWebView;

    public HXUIWebContainerLayout(Context context) {
        super(context);
    }

    public void attachWebView(WebView webView) {
        mWebView = webView;
    }
}
