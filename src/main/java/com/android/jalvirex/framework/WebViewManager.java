/*
 * Creates the framework's WebViews with JavaScript and DOM storage turned on, starts their loads,
 * and caches preloaded WebViews by module name. preLoad builds a cached view on the application
 * context from JalvirexInitializer, so initialization must have run first. releaseWebView either
 * only detaches a persistent view or drops it from the cache, closes its progress dialog and
 * destroys it. Methods that touch the cache or the dialog map are synchronized on the shared
 * instance.
 */
package com.android.jalvirex.framework;

import android.app.Dialog;
import android.content.Context;

import com.android.jalvirex.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * H5 容器管理：创建 WebView、按模块名缓存预加载的 WebView
 */
public class WebViewManager {
    private static WebViewManager sInstance;

    /** 预加载的 WebView，按模块名缓存 */
    private final LinkedHashMap<String, MyWebView> fixedWebViews = new LinkedHashMap<String, MyWebView>();
    /** 页面加载时显示的进度框 */
    private final HashMap<MyWebView, Dialog> loadProgressDialogs = new HashMap<MyWebView, Dialog>();
    /**
     * Only stored and returned here; setting it does nothing else inside this class.
     */
    private boolean x5ForceSysWebView;

    public static synchronized WebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewManager();
        }
        return sInstance;
    }

    /**
     * 为 true 时强制使用系统内核
     */
    public void setX5ForceSysWebView(boolean x5ForceSysWebView) {
        this.x5ForceSysWebView = x5ForceSysWebView;
    }

    public boolean isX5ForceSysWebView() {
        return x5ForceSysWebView;
    }

    public MyWebView getNewWebView(Context context) {
        MyWebView webView = new MyWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }

    public void doUrlLoad(MyWebView webView, String url) {
        // The completion flag is reset and the URL recorded before the load starts, so the view's
        // state already describes the new page when the load begins.
        webView.setIsLoadComplete(false);
        webView.setLoadUrl(url);
        webView.loadUrl(url);
    }

    public void doHtmlDataLoad(MyWebView webView, String htmlData) {
        webView.setIsLoadComplete(false);
        // A null base URL is passed and no load URL is recorded, unlike doUrlLoad.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    /**
     * 预加载模块页面；已有且 reload 为 false 时不重新加载
     */
    public synchronized void preLoad(String url, String moduleName, boolean reload) {
        MyWebView webView = fixedWebViews.get(moduleName);
        // The first call for a module creates and names the view and caches it. After that, reload
        // decides whether the existing view loads the URL again.
        if (webView == null) {
            webView = getNewWebView(JalvirexInitializer.getInstance().getContext());
            webView.setWebViewName(moduleName);
            fixedWebViews.put(moduleName, webView);
        } else if (!reload) {
            return;
        }
        doUrlLoad(webView, url);
    }

    public synchronized MyWebView getWebView(String moduleName) {
        return fixedWebViews.get(moduleName);
    }

    public synchronized ArrayList<MyWebView> getFixedWebViewList() {
        // Returns a copy, so callers can iterate while the cache changes.
        return new ArrayList<MyWebView>(fixedWebViews.values());
    }

    /**
     * 释放 WebView：持久化的只从父布局移除，其余从缓存移除并销毁
     */
    public synchronized void releaseWebView(MyWebView webView) {
        if (webView == null) {
            return;
        }
        // Persistent views stay cached and usable. They are only detached from any ViewGroup
        // parent so another screen can attach them.
        if (webView.isPersistence()) {
            if (webView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) webView.getParent()).removeView(webView);
            }
            return;
        }
        // Removal goes by value, so whatever module name holds this view is dropped. A view that
        // was never cached passes through unchanged.
        fixedWebViews.values().remove(webView);
        closeLoadProgressDialog(webView);
        webView.stopLoading();
        webView.destroy();
    }

    public synchronized void showLoadProgressDialog(MyWebView webView, Dialog dialog) {
        // Registers the dialog before showing it, so closeLoadProgressDialog and releaseWebView
        // can find it by its view.
        loadProgressDialogs.put(webView, dialog);
        dialog.show();
    }

    public synchronized void closeLoadProgressDialog(MyWebView webView) {
        Dialog dialog = loadProgressDialogs.remove(webView);
        // Dismisses only when a dialog is registered and still showing. It is unregistered in
        // either case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
