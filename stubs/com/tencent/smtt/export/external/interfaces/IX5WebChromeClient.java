// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. Holds the callback of a full-screen custom view (android.webkit.WebChromeClient.CustomViewCallback).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
