/*
 * Forwards every overridden WebViewClient callback to the client in mWrapper, or to the
 * WebViewClient base behaviour when that field is null. Both the deprecated String-based overloads
 * and the WebResourceRequest-based ones are forwarded separately. Whichever one WebView invokes
 * therefore reaches the matching overload in the wrapped client. mWrapper is read on every call,
 * so replacing it takes effect from the next callback.
 */
package com.evtanix.lib.hxui.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 包装外部设置的WebViewClient：各回调转交给被包装的client，没有时按WebViewClient的默认处理
 */
public class HXUIWebViewClientWrapper extends WebViewClient {
    /**
     * Holds the wrapped client itself. It is public, may be null, and may be replaced at any time.
     */
    public WebViewClient mWrapper;

    /**
     * Passing null makes this behave as an unmodified WebViewClient.
     */
    public HXUIWebViewClientWrapper(WebViewClient wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each overload forwards to the same overload in the wrapped client. A client that
        // overrides only one of them still sees the call that WebView actually makes.
        return mWrapper != null ? mWrapper.shouldOverrideUrlLoading(view, url)
                : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // True means the client handled the navigation and WebView does not load the URL. With no
        // client, super returns false and the load continues.
        return mWrapper != null ? mWrapper.shouldOverrideUrlLoading(view, request)
                : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mWrapper != null) {
            mWrapper.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mWrapper != null) {
            mWrapper.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mWrapper != null) {
            mWrapper.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null response lets WebView fetch the resource normally. A non-null one is used instead
        // of the network result.
        return mWrapper != null ? mWrapper.shouldInterceptRequest(view, url)
                : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return mWrapper != null ? mWrapper.shouldInterceptRequest(view, request)
                : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mWrapper != null) {
            mWrapper.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Called for errors on any request, while the four-argument overload above is the older
        // main-frame form. Both are forwarded so that either override in the wrapped client is
        // reached.
        if (mWrapper != null) {
            mWrapper.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mWrapper != null) {
            mWrapper.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The wrapped client must call proceed or cancel on the handler. With no client, the base
        // class cancels the load.
        if (mWrapper != null) {
            mWrapper.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The base class cancels the auth request, so pages needing HTTP auth fail unless the
        // wrapped client answers the handler.
        if (mWrapper != null) {
            mWrapper.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mWrapper != null) {
            mWrapper.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (mWrapper != null) {
            mWrapper.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }
}
