/*
 * Forwards host lifecycle events to one WebView: pause stops its rendering and JavaScript timers,
 * resume restarts both, and destroy hands it to WebViewDestroyer.
 */
package com.evtanix.lib.hxui.webkit;

import android.webkit.WebView;

import unnamed.WebViewDestroyer;
import unnamed.HXUIWebLifeCycle;

public class DefaultHXUIWebLifeCycle implements HXUIWebLifeCycle {
    public final WebView mWebView;

    public DefaultHXUIWebLifeCycle(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void onWebDestroy() {
        if (mWebView != null) {
            // Timers are paused for every WebView in the process, so they are resumed before this
            // view is destroyed to keep other views running.
            mWebView.resumeTimers();
        }
        WebViewDestroyer.destroy(mWebView);
    }

    @Override
    public void onWebPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onWebResume() {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }
}
