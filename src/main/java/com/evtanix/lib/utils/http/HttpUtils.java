/*
 * Builds a URL query string from a map, encoding each key and value as UTF-8 with URLEncoder.
 * Pairs appear in the map's iteration order.
 */
package com.evtanix.lib.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 工具
 */
public class HttpUtils {

    /**
     * 参数拼成 key1=value1&key2=value2，键和值都按 UTF-8 编码
     */
    public static String buildQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys are dropped and null values become empty. For example, "a b"→"x&y"
            // followed by "k"→null gives "a+b=x%26y&k=".
            if (entry.getKey() == null) {
                continue;
            }
            // '&' goes only between pairs that are written, so a skipped key leaves no stray
            // separator.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
