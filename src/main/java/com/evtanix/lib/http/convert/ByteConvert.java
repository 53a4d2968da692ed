/*
 * Returns the whole body as a byte array in memory, or null when the response has no body.
 */
package com.evtanix.lib.http.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应答体转为字节数组
 */
public class ByteConvert implements Converter<byte[]> {

    @Override
    public byte[] convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.bytes();
    }
}
