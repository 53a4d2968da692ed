/*
 * Extends the SDK WebView with framework state: a name, URL prefix, persistence flag, last loaded
 * URL and a load-complete flag. Work that needs a ready page is queued by addLoadCompleteListener
 * and run once by notifyAllListener, while H5CallBackManager maps flow numbers to callbacks
 * waiting for an H5 reply. setWrapperChromeClient both stores the client and installs it on the
 * view, so the getter returns the client the view actually uses.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;

import com.android.jalvirex.framework.js.ICallBack;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 框架的 H5 容器：记录名称、页面是否就绪，并按流水号保存等待 H5 回复的回调
 */
public class MyWebView extends WebView {
    private String webViewName;
    private String urlPrefix;
    /**
     * addLoadCompleteListener reads it to choose between running a task now and queuing it; it
     * changes only through setIsLoadComplete.
     */
    private boolean isLoadComplete;
    /** 持久化的 WebView 释放时不销毁 */
    private boolean isPersistence;
    /** 最近一次通过框架加载的地址 */
    private String loadUrl;
    private WrapperTkWebChromeClient wrapperChromeClient;
    private final H5CallBackManager h5CallBackManager = new H5CallBackManager();
    /**
     * Every access synchronizes on this list itself.
     */
    private final ArrayList<Runnable> loadCompleteListeners = new ArrayList<Runnable>();

    public MyWebView(Context context) {
        super(context);
    }

    public String getWebViewName() {
        return webViewName;
    }

    public void setWebViewName(String webViewName) {
        this.webViewName = webViewName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public boolean isPersistence() {
        return isPersistence;
    }

    public void setIsPersistence(boolean isPersistence) {
        this.isPersistence = isPersistence;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    public void setIsLoadComplete(boolean isLoadComplete) {
        this.isLoadComplete = isLoadComplete;
    }

    public WrapperTkWebChromeClient getWrapperChromeClient() {
        return wrapperChromeClient;
    }

    public void setWrapperChromeClient(WrapperTkWebChromeClient wrapperChromeClient) {
        this.wrapperChromeClient = wrapperChromeClient;
        // Installing it here keeps the stored field and the active chrome client the same object.
        setWebChromeClient(wrapperChromeClient);
    }

    public H5CallBackManager getH5CallBackManager() {
        return h5CallBackManager;
    }

    /**
     * 页面就绪后执行的任务；已就绪时立即执行
     */
    public void addLoadCompleteListener(Runnable listener) {
        // On an already ready page the task runs at once on the caller's thread instead of being
        // queued.
        if (isLoadComplete) {
            listener.run();
        } else {
            synchronized (loadCompleteListeners) {
                loadCompleteListeners.add(listener);
            }
        }
    }

    /**
     * H5 通知页面就绪(50100)时调用，执行并清空等待的任务
     */
    public void notifyAllListener() {
        ArrayList<Runnable> listeners;
        synchronized (loadCompleteListeners) {
            // The queue is copied and cleared under the lock, then run outside it, so a task that
            // queues another does not alter the list being iterated, and each task runs once; this
            // method does not change isLoadComplete.
            listeners = new ArrayList<Runnable>(loadCompleteListeners);
            loadCompleteListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /**
     * 按流水号登记 H5 回调
     */
    public static class H5CallBackManager {
        /**
         * Keys are flow numbers as strings; registering an existing flow number replaces its
         * callback.
         */
        private final HashMap<String, ICallBack> callBacks = new HashMap<String, ICallBack>();

        public synchronized void registerCallBack(String flowNo, ICallBack callBack) {
            callBacks.put(flowNo, callBack);
        }

        public synchronized ICallBack getH5CallBackByFlowNo(String flowNo) {
            // Returns null for an unknown or removed flow number; lookup leaves the entry in place
            // until removeCallback.
            return callBacks.get(flowNo);
        }

        public synchronized void removeCallback(String flowNo) {
            callBacks.remove(flowNo);
        }
    }
}
