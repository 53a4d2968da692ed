/*
 * Runnable that sets compact's root view height to -1 (ViewGroup.LayoutParams.MATCH_PARENT) and
 * requests a new layout.
 */
package com.evtanix.zzyq.webview;

public class WebViewSoftInputCompact$2 implements Runnable {
    public WebViewSoftInputCompact compact;

    @Override
    public void run() {
        WebViewSoftInputCompact.rootViewOf(this.compact).getLayoutParams().height = -1;
        WebViewSoftInputCompact.rootViewOf(this.compact).requestLayout();
    }
}
