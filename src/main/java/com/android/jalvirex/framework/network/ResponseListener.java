/*
 * Receives either the parsed result or the exception that ended the request.
 */
package com.android.jalvirex.framework.network;

/**
 * 网络请求回调
 */
public interface ResponseListener<T> {

    void onResponse(T response);

    void onErrorResponse(Exception exception);
}
