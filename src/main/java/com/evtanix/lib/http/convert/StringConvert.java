/*
 * Reads the whole body into one string, or returns null when the response has no body.
 */
package com.evtanix.lib.http.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应答体转为字符串
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
