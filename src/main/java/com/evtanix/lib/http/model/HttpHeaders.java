/*
 * Keeps one value per header name, in insertion order. A repeated name replaces the value but
 * keeps its first position, and a null name or value is ignored.
 */
package com.evtanix.lib.http.model;

import java.util.LinkedHashMap;

/**
 * 请求头，按加入顺序保存
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
