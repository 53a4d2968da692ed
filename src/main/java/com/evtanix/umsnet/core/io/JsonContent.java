/*
 * Request body that holds a JSON string. doOutput writes it as bytes in the chosen encoding, which
 * is UTF-8 by default, and intoString returns it unchanged; the body carries no Params.
 */
package com.evtanix.umsnet.core.io;

import java.io.IOException;

import unnamed.Content;
import unnamed.InterceptorHolder;

public class JsonContent extends Content {

    public String mJson;

    public JsonContent(String json) {
        super(null, "UTF-8");
        this.mJson = json;
    }

    public JsonContent(String json,String encoding) {
        super(null, encoding);
        this.mJson = json;
    }

    @Override
    public void doOutput(InterceptorHolder.UpInterceptor listener) throws IOException {
        // A null JSON string writes nothing and leaves the body empty; the upload listener is not
        // used.
        if (mJson != null) {
            mOutputStream.write(mJson.getBytes(mEncode));
        }
    }

    public String getJson() {
        return mJson;
    }

    @Override
    public String intoString() {
        return mJson;
    }

    public void setJson(String json) {
        this.mJson = json;
    }
}
