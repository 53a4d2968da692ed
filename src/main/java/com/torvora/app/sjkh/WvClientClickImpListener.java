/*
 * Gives default handling for calls that the H5 page makes through SafeJtoJHandle. Some methods
 * answer the page by calling a named JS function on mWebView, one records whether the page handles
 * back presses, one opens a url in a further page through CRHLauncher, and the rest only log.
 * Subclasses supply the remaining listener methods, including the no-argument crhLoginOut that
 * crhLoginOut(view, srete) forwards to.
 */
package com.torvora.app.sjkh;

import android.content.Context;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.sdk.CRHLauncher;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.webview.JsWebView;
import com.torvora.app.sjkh.handle.SafeJtoJHandle;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.torvora.app.sjkh.util.LogUtil;

/**
 * H5 调用的基础实现：页面承载者覆写其余方法
 */
public abstract class WvClientClickImpListener implements SafeJtoJHandle.wvClientClickListener {
    public final JsWebView mWebView;
    public final Context mClickContext;
    /**
     * Set only by interceptBack; any toggle other than "1", including null, leaves it false.
     */
    public boolean mInterceptBack;

    public WvClientClickImpListener(JsWebView webView, Context context) {
        mWebView = webView;
        mClickContext = context;
    }

    /**
     * @param sign 接收 token 的回调函数
     */
    @Override
    public void getToken(String sign) {
        // The JS function whose name is sign receives the token returned by UserInfo.getToken().
        JSUtil.callJSFunc(mWebView, sign, UserInfo.getToken());
    }

    /**
     * @param toggle "1" 时由页面处理回退
     */
    @Override
    public void interceptBack(WebView view, String toggle) {
        mInterceptBack = "1".equals(toggle);
    }

    @Override
    public void loginSuccess(WebView webView) {
        LogUtil.d("loginSuccess");
    }

    /**
     * 在新的开户页面中打开 url
     */
    @Override
    public void openNewWebview(WebView view, String url) {
        CRHLauncher launcher = CRHServiceCore.getInstance().getCRHLauncher();
        // With no launcher, nothing is opened and the page gets no reply.
        if (launcher == null) {
            return;
        }
        CRHParams params = CRHParams.create();
        params.setIndexUrl(url);
        // Starts the page with the WebView's own context, not mClickContext.
        launcher.startSeActivity(view.getContext(), params);
    }

    @Override
    public void crhLoginOut(WebView view, String srete) {
        crhLoginOut();
    }

    /**
     * 银行卡识别需要识别引擎，本模块不带，告知页面失败
     */
    @Override
    public void openYMBankCardOCR(String identityType, String photoType) {
        LogUtil.e("bank card OCR is not available");
        // Reports -1 to openYMBankCardOCRCallback and echoes both arguments back with it.
        JSUtil.callJSFunc(mWebView, "openYMBankCardOCRCallback", "-1", identityType, photoType);
    }

    @Override
    public void uploadLog() {
        LogUtil.d("uploadLog");
    }
}
