/*
 * Subclass to change how the screen is set up; only overridden methods have any effect, since each
 * default body is empty or returns null.
 */
package com.torvora.app.sjkh.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.webview.JsWebView;

/**
 * 开户页面生命周期的扩展点。默认实现不做改动：返回 null 的方法表示使用模块自带的处理
 */
public class CRHLifecycle {

    /**
     * @return 自定义的打开参数，null 表示由 bundle 创建
     */
    public CRHParams onCreateParams(Bundle bundle) {
        return null;
    }

    /**
     * @return 自定义的链接参数管理，null 表示使用默认的
     */
    public URLParamManager onURLParamManagerCreate(Context context, ContentType from, CRHParams params) {
        return null;
    }

    /**
     * Receives the page WebView so a subclass can configure it; the default leaves it unchanged.
     */
    public void onInitWebView(JsWebView webView) {
    }

    public void onActivityResult(Context context, JsWebView webView, int requestCode, int resultCode, Intent data) {
    }
}
