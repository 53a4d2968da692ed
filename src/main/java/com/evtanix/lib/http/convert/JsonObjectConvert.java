/*
 * Reads the whole body as a string and parses it, returning null when there is no body; text that
 * is not a JSON object throws JSONException to the caller.
 */
package com.evtanix.lib.http.convert;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应答体按 json 对象解析
 */
public class JsonObjectConvert implements Converter<JSONObject> {

    @Override
    public JSONObject convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return new JSONObject(body.string());
    }
}
