// Stand-in for the Alipay SDK's JS bridge message (com.alipay.sdk, served by no registry): its kind, the id of the
// call it answers (i) and its values (m).
package com.alipay.sdk.authjs;

import org.json.JSONObject;

public class a_2 {

    public final String type;

    public String i;

    public JSONObject m;

    public a_2(String type) {
        this.type = type;
    }
}
