/*
 * Plugs a JsonObjectConvert into AbsCallback, so the callback gets the body parsed as a
 * JSONObject; a body that is not a JSON object makes the conversion throw.
 */
package com.evtanix.lib.http.callback;

import com.evtanix.lib.http.convert.JsonObjectConvert;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * 应答为 json 对象的回调
 */
public abstract class JsonObjectCallback extends AbsCallback<JSONObject> {

    public final JsonObjectConvert mConvert = new JsonObjectConvert();

    @Override
    public JSONObject convertResponse(Response response) throws Throwable {
        return mConvert.convertResponse(response);
    }
}
