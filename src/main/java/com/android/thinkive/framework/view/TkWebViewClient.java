package com.android.thinkive.framework.view;

import android.os.Bundle;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.hybrid.WebViewUrlDispatcher;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalvirex.analytics.H5EventManager;

public class TkWebViewClient extends WebViewClient {

    /**
     * Stays null if construction throws; each use is wrapped in a Throwable catch, so a missing
     * manager only skips that event.
     */
    public H5EventManager h5EventManager;

    public TkWebViewClient() {
        try {
            h5EventManager = new H5EventManager();
        } catch (Throwable throwable) {
        }
    }

    private boolean shouldIntercept(String url) {
        return url.toLowerCase().startsWith("file://") || url.toLowerCase().startsWith("thinkivenative://");
    }

    private WebResourceResponse interceptRequest(WebView webView, String url) {
        //url 中含有前缀时，从最后一个 thinkivenative:// 处截取
        int index = url.lastIndexOf("thinkivenative://");
        if (index > 1) {
            url = url.substring(index);
        }
        if (!shouldIntercept(url)) {
            //不拦截
            return null;
        }
        WebResourceResponse response = WebViewUrlDispatcher.getInstance().dispatchUrl(url);
        if (response != null) {
            return response;
        }
        Log.e("shouldInterceptRequest中，dispatchUrl返回为null，导致不拦截！！！当前url：" + url);
        return null;
    }

    @Override
    public void onReceivedSslError(WebView arg0, SslErrorHandler handler, SslError e) {
        super.onReceivedSslError(arg0, handler, e);
        // Called after the base handling, so every certificate error cancels the load.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("执行了：TkWebViewClient.shouldOverrideUrlLoading，url：" + url);
        if (url.startsWith("jalvirex://")) {
            // 将thinkive://替换为file://
            view.loadUrl(url.replace("jalvirex://", "file://"));
            return true;
        }
        if (url.contains("javascript:void(0)")) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * All three shouldInterceptRequest overloads share interceptRequest and fall back to the base
     * implementation only when it returns null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Log.d("X5内核问题检测，执行了：TkWebViewClient.shouldInterceptRequest，webResourceRequest的Url：" + webResourceRequest.getUrl().toString());
        WebResourceResponse response = interceptRequest(webView, webResourceRequest.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle extraData) {
        Log.d("X5内核问题检测，执行了：TkWebViewClient.shouldInterceptRequest，webResourceRequest的Url：" + webResourceRequest.getUrl().toString() + "，Bundle：" + extraData.toString());
        WebResourceResponse response = interceptRequest(webView, webResourceRequest.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest, extraData);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Log.d("X5内核问题检测，执行了：TkWebViewClient.shouldInterceptRequest，url：" + url);
        WebResourceResponse response = interceptRequest(webView, url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        super.onScaleChanged(webView, v, v1);
        try {
            h5EventManager.onScaleChanged(webView, v, v1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        try {
            // The analytics manager is given the WebView only after the page finishes loading.
            h5EventManager.setWebView(webView);
        } catch (Throwable throwable) {
        }
        if (webView instanceof MyWebView) {
            WebViewManager.getInstance().closeLoadProgressDialog((MyWebView) webView);
        }
    }
}
