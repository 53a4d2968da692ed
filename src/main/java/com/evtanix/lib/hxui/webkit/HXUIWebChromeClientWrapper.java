/*
 * Forwards every overridden WebChromeClient callback to the client held in mWrapper, or to the
 * WebChromeClient base behaviour when that field is null. Each method reads mWrapper when it is
 * called, so the client can be set, swapped or cleared at any time and the change affects the next
 * callback. Return values, such as whether a JavaScript dialog or file chooser was handled, come
 * unchanged from whichever side handled the call.
 */
package com.evtanix.lib.hxui.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 包装外部设置的WebChromeClient：各回调转交给被包装的client，没有时按WebChromeClient的默认处理
 */
public class HXUIWebChromeClientWrapper extends WebChromeClient {
    /**
     * Holds the wrapped client, not a wrapper. It is public and can be replaced directly, so every
     * callback checks it for null on each call.
     */
    public WebChromeClient mWrapper;

    /**
     * A null argument is allowed and makes the object act like a plain WebChromeClient.
     */
    public HXUIWebChromeClientWrapper(WebChromeClient wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Each void callback goes either to mWrapper or to super, never to both.
        if (mWrapper != null) {
            mWrapper.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mWrapper != null) {
            mWrapper.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (mWrapper != null) {
            mWrapper.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mWrapper != null) {
            mWrapper.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mWrapper != null) {
            mWrapper.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning true tells WebView that the client takes over creating the new window and will
        // send resultMsg itself. The base class returns false, so with no wrapped client no window
        // is created.
        return mWrapper != null ? mWrapper.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (mWrapper != null) {
            mWrapper.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // When no client is set, super returns false, so WebView falls back to its own alert
        // handling. A wrapped client that returns true must confirm or cancel the JsResult itself.
        return mWrapper != null ? mWrapper.onJsAlert(view, url, message, result)
                : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mWrapper != null ? mWrapper.onJsConfirm(view, url, message, result)
                : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The same rule applies here as for the alert and confirm callbacks: returning true means
        // the client must answer the JsPromptResult.
        return mWrapper != null ? mWrapper.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return mWrapper != null ? mWrapper.onJsBeforeUnload(view, url, message, result)
                : super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (mWrapper != null) {
            // The wrapped client becomes responsible for invoking the geolocation callback with
            // the grant decision.
            mWrapper.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (mWrapper != null) {
            // With no wrapped client, the base class handles the request, which by default grants
            // nothing.
            mWrapper.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mWrapper != null ? mWrapper.onConsoleMessage(consoleMessage)
                : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A client returning true must eventually call filePathCallback, even with null. Otherwise
        // WebView will not offer the chooser again.
        return mWrapper != null ? mWrapper.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The base class returns null, so WebView uses its own poster and loading view when no
        // client is set.
        return mWrapper != null ? mWrapper.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mWrapper != null ? mWrapper.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }
}
