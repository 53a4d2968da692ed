/*
 * Plugs a StringConvert into AbsCallback, so the callback gets the whole body as a string, or null
 * when there is no body.
 */
package com.evtanix.lib.http.callback;

import com.evtanix.lib.http.convert.StringConvert;

import okhttp3.Response;

/**
 * 应答为字符串的回调
 */
public abstract class StringCallback extends AbsCallback<String> {

    public final StringConvert mConvert = new StringConvert();

    @Override
    public String convertResponse(Response response) throws Throwable {
        return mConvert.convertResponse(response);
    }
}
