/*
 * Provides one shared OkHttp client whose cookies come only from strings stored with putCookies,
 * keyed by host.
 */
package com.obrito.lib.core.http;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 模块的网络请求客户端，按域名保存页面传来的 cookie
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    /**
     * A concurrent map, since requests read it on OkHttp threads while putCookies may write from
     * other threads.
     */
    private final Map<String, String> cookies = new ConcurrentHashMap<>();
    private final OkHttpClient client;

    private ApiManager() {
        // Cookies from responses are not kept, so each request only gets what putCookies stored.
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> result = new java.util.ArrayList<>();
                // The key must equal the request host exactly; a string stored for a parent domain
                // is not found for a subdomain.
                String cookieStr = cookies.get(url.host());
                if (TextUtils.isEmpty(cookieStr)) {
                    return result;
                }
                // e.g. "a=1; b=2" gives two cookies; items that Cookie.parse rejects are skipped.
                for (String item : cookieStr.split(";")) {
                    Cookie cookie = Cookie.parse(url, item.trim());
                    if (cookie != null) {
                        result.add(cookie);
                    }
                }
                return result;
            }
        }).build();
    }

    public static ApiManager ready() {
        return INSTANCE;
    }

    public void putCookies(String domain, String cookieStr) {
        // An empty domain or a null string is ignored; a later call for the same domain replaces
        // the earlier string.
        if (TextUtils.isEmpty(domain) || cookieStr == null) {
            return;
        }
        cookies.put(domain, cookieStr);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
