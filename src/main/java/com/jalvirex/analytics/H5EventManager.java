/*
 * Counts WebView zoom changes and logs each one with its old scale, new scale and page URL. No
 * shown method resets the count.
 */
package com.jalvirex.analytics;

import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.sdk.WebView;

/**
 * H5 页面事件统计：记录页面缩放
 */
public class H5EventManager {
    private WebView webView;
    private int scaleChangedCount;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        scaleChangedCount++;
        // A null view logs url=null instead of throwing.
        Log.d("H5 scale changed " + oldScale + " -> " + newScale + " url=" + (view == null ? null : view.getUrl()));
    }

    public int getScaleChangedCount() {
        return scaleChangedCount;
    }
}
