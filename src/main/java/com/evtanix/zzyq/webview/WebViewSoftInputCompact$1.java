/*
 * Global-layout listener that calls requestAdjust on compact at each layout pass; compact must be
 * set first.
 */
package com.evtanix.zzyq.webview;

import android.view.ViewTreeObserver;

public class WebViewSoftInputCompact$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public WebViewSoftInputCompact compact;

    @Override
    public void onGlobalLayout() {
        WebViewSoftInputCompact.requestAdjust(this.compact);
    }
}
