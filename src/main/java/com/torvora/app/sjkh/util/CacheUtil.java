/*
 * Static helpers that delete a file tree and expire the WebView cookies visible for a URL.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;

/**
 * 清理缓存文件与 cookie
 */
public class CacheUtil {

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because a non-empty directory cannot be deleted; listFiles
        // returns null on an I/O error.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 使 url 下的各个 cookie 过期
     */
    public static void deleteCookiesForDomain(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.split("=", 2);
            // Each name is rewritten with an empty value and a past expiry. Example: "a=1; b=2"
            // leads to "a=; Expires=..." and "b=; Expires=...".
            cookieManager.setCookie(url, pair[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        cookieManager.flush();
    }
}
