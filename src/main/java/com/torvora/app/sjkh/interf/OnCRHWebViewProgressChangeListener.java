package com.torvora.app.sjkh.interf;

public class OnCRHWebViewProgressChangeListener {
    public void onProgressChanged(android.webkit.WebView p0, int p1) {
    }
}
