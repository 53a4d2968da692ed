/*
 * Collects query parameters for an account-opening page URL and appends them, encoded and in
 * insertion order, keeping any fragment at the end; it also derives a User-Agent suffix from the
 * channel.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.sdk.CRHParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打开开户页面时附加在地址上的参数
 */
public class URLParamManager {
    /**
     * LinkedHashMap keeps the order of put calls in the query; putting a key again changes its
     * value but not its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final ContentType from;

    public URLParamManager(ContentType from) {
        this.from = from;
    }

    /**
     * crhParams must not be null; an empty channel or product code is left out rather than sent
     * blank.
     */
    public static URLParamManager createManager(Context context, ContentType from, CRHParams crhParams) {
        URLParamManager manager = new URLParamManager(from);
        if (!TextUtils.isEmpty(crhParams.getChannel())) {
            manager.put("channel", crhParams.getChannel());
        }
        if (!TextUtils.isEmpty(crhParams.getProdCode())) {
            manager.put("prodCode", crhParams.getProdCode());
        }
        if (from == ContentType.REGISTER_ACCOUNT) {
            manager.put("from", "register");
        }
        return manager;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * @return 带上参数的地址
     */
    public String withParam(String url) {
        if (TextUtils.isEmpty(url) || params.isEmpty()) {
            return url;
        }
        String fragment = null;
        String base = url;
        int index = url.indexOf('#');
        // The fragment is cut off first so that the parameters land in the query and not after
        // '#'.
        if (index >= 0) {
            fragment = url.substring(index);
            base = url.substring(0, index);
        }
        StringBuilder sb = new StringBuilder(base);
        // e.g. "page?x=1#/a" with channel=c1 becomes "page?x=1&channel=c1#/a".
        sb.append(base.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Null values are sent as an empty value, e.g. "k=".
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        if (fragment != null) {
            sb.append(fragment);
        }
        return sb.toString();
    }

    /**
     * @return 追加到 UserAgent 的内容
     */
    public String withUseAgent() {
        String channel = params.get("channel");
        // The leading space lets the result be appended straight to an existing User-Agent, e.g. "
        // channel/c1".
        return TextUtils.isEmpty(channel) ? "" : " channel/" + channel;
    }
}
