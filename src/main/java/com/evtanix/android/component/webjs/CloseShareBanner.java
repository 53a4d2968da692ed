/*
 * Tells the WebView's direct parent, when it is a BannerHost, to switch its banner display,
 * passing 3 and three nulls. The four-argument overload runs the base four-argument handling and
 * then the three-argument path, so both base overloads run.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.BannerHost;

/**
 * 通知webview的父容器切换横幅显示
 */
public class CloseShareBanner extends BaseJavaScriptInterface {
    @Override
    public void onEventAction(WebView view, String name, String message) {
        super.onEventAction(view, name, message);
        if (view != null) {
            // Only the immediate parent is checked. A BannerHost further up the hierarchy is not
            // reached.
            if (view.getParent() instanceof BannerHost) {
                ((BannerHost) view.getParent()).displayBanner(3, null, null, null);
            }
        }
    }

    @Override
    public void onEventAction(WebView view, String name, String params, String message) {
        super.onEventAction(view, name, params, message);
        onEventAction(view, name, message);
    }
}
