/*
 * Builds an OkHttp POST that puts each parameter, in insertion order, into a form-encoded body;
 * headers, cache mode and tag come from newRequestBuilder().
 */
package com.evtanix.lib.http.request;

import com.evtanix.lib.http.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

/**
 * POST 请求：参数以表单形式提交
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        return newRequestBuilder().url(url).post(bodyBuilder.build()).build();
    }
}
