package com.android.jalvirex.framework.util;

import android.content.Context;

import android.webkit.CookieManager;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * @return WebView 中 url 的 cookie，没有时为 null
     */
    public static String getWebviewCookies(Context context, String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
