/*
 * Runs a script in a WebView: evaluateJavascript above API 19, otherwise loadUrl, which needs the
 * script's 'javascript:' prefix. A null view is ignored.
 */
package com.evtanix.zzyq.webview;

import android.os.Build;
import android.webkit.WebView;

public class WebViewExpand {

    public static void evaluateScript(WebView webview, String script) {
        if (null == webview) {
            return;
        }
        if (Build.VERSION.SDK_INT > 19) {
            webview.evaluateJavascript(script, null);
        } else {
            webview.loadUrl(script);
        }
    }

}
