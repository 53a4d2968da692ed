package com.obrito.lib.core.webview;

public class JsWebView {
    public com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener progressChangListener;
    public com.obrito.lib.core.info.IServerContent serverContent;
    public com.obrito.lib.core.jsbridge.util.ShowFileChooseHelper showFileChooserListener;
    public int visibility;
    public com.torvora.app.sjkh.ui.GenericWebClient webViewClient;
    public void addUserAgent(String p0) {
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, Object p2) {
        return null;
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, Object p2, Object p3, Object p4) {
        return null;
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, Object p2, Object p3, Object p4, @735:90 p5) {
        return null;
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, Object p2, Object p3, Object p4, Object:90 p5) {
        return null;
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, String p2, Object p3, Object p4, String p5) {
        return null;
    }
    public Object callJSFunc(com.obrito.lib.core.webview.JsWebView p0, String p1, String p2, String p3, Object p4, String p5) {
        return null;
    }
    public void clearCache(boolean p0) {
    }
    public void loadUrl(String p0) {
    }
    public void registerApi(com.obrito.lib.core.js.CommonJs p0) {
    }
    public void registerJs() {
    }
    public void release() {
    }
    public Object reload() {
        return null;
    }
    public void setProgressChangListener(com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener p0) {
        this.progressChangListener = p0;
    }
    public void setServerContent(com.obrito.lib.core.info.IServerContent p0) {
        this.serverContent = p0;
    }
    public void setShowFileChooserListener(com.obrito.lib.core.jsbridge.util.ShowFileChooseHelper p0) {
        this.showFileChooserListener = p0;
    }
    public void setVisibility(int p0) {
        this.visibility = p0;
    }
    public void setWebViewClient(com.torvora.app.sjkh.ui.GenericWebClient p0) {
        this.webViewClient = p0;
    }
}
