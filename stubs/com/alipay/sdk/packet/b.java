// Stand-in for the Alipay SDK's reply (com.alipay.sdk.packet.b, served by no registry): the reply's JSON data.
package com.alipay.sdk.packet;

import org.json.JSONObject;

public class b {

    private final JSONObject data;

    public b(JSONObject data) {
        this.data = data;
    }

    public JSONObject a() {
        return data;
    }
}
