/*
 * Binds a JavaScript function name to its WebView so native code can call it later with arguments.
 */
package com.obrito.lib.core.jsbridge;

import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.util.JSUtil;

/**
 * H5 传入的回调函数
 */
public class JsCallBack {
    private final WebView webView;
    private final String function;

    public JsCallBack(WebView webView, String function) {
        this.webView = webView;
        this.function = function;
    }

    public void apply(Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument becomes text and null becomes "", e.g. apply(1, null, "ok") passes
            // "1", "", "ok".
            values[i] = args[i] == null ? "" : String.valueOf(args[i]);
        }
        JSUtil.callJSFunc(webView, function, values);
    }
}
