/*
 * Turns on cookies, including third-party ones for the given WebView, and writes
 * semicolon-separated cookie pairs for a domain.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * 同步页面 cookie
 */
public class HttpUtil {

    /**
     * 允许页面在 domain 下保存 cookie
     */
    public static void setCookie(WebView webView, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * 把 cookie（"a=1; b=2"）写入 domain
     */
    public static void syncCookie(Context context, WebView webView, String domain, String cookie) {
        setCookie(webView, domain);
        // Cookies are enabled even when there is nothing to write.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Example: "a=1; b=2;" sets "a=1" and "b=2"; blank pieces are skipped.
        for (String item : cookie.split(";")) {
            if (!TextUtils.isEmpty(item.trim())) {
                cookieManager.setCookie(domain, item.trim());
            }
        }
        cookieManager.flush();
    }
}
