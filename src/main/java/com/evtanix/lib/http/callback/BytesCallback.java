/*
 * Plugs a ByteConvert into AbsCallback, so the callback gets the response body as raw bytes, or
 * null when there is no body.
 */
package com.evtanix.lib.http.callback;

import com.evtanix.lib.http.convert.ByteConvert;

import okhttp3.Response;

/**
 * 应答为字节数组的回调
 */
public abstract class BytesCallback extends AbsCallback<byte[]> {

    public final ByteConvert mConvert = new ByteConvert();

    @Override
    public byte[] convertResponse(Response response) throws Throwable {
        return mConvert.convertResponse(response);
    }
}
