/*
 * Builds a javascript: URL that calls a named page function with every argument quoted as a
 * single-quoted string, then loads it into the WebView on the main thread, posting there when the
 * caller is on another thread. The second overload targets the WebView that WebViewManager reports
 * as current.
 */
package com.obrito.lib.core.jsbridge.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.webview.WebViewManager;

/**
 * 调用页面中的 JS 函数，参数按字符串传入
 */
public class JSUtil {
    /**
     * Handler on the main looper that moves loadUrl onto the UI thread when the caller runs on a
     * worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void callJSFunc(final WebView webView, String function, String... args) {
        if (webView == null || TextUtils.isEmpty(function)) {
            return;
        }
        StringBuilder sb = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Example: function cb with args a and it's gives javascript:cb('a','it\'s'); a null
            // argument becomes an empty quoted string.
            sb.append('\'').append(escape(args[i])).append('\'');
        }
        sb.append(')');
        final String script = sb.toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }

    /**
     * 调用当前页面（最后登记的 WebView）中的函数
     */
    public static void callJSFunc(String function, String... args) {
        callJSFunc(WebViewManager.getInstance().getCurrentWebView(), function, args);
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
