/*
 * Builds an OkHttp GET by adding each parameter, in insertion order, to the URL's query string,
 * with HttpUrl encoding it; headers, cache mode and tag come from newRequestBuilder().
 */
package com.evtanix.lib.http.request;

import com.evtanix.lib.http.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET 请求：参数拼在地址的查询串中
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; both execute methods
        // turn that into an error result.
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return newRequestBuilder().url(urlBuilder.build()).get().build();
    }
}
