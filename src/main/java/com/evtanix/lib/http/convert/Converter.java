/*
 * Contract through which a raw OkHttp response becomes the typed result of a request.
 */
package com.evtanix.lib.http.convert;

import okhttp3.Response;

/**
 * 把 http 应答转换成需要的数据类型，在后台线程调用
 */
public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
