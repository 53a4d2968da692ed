// Stand-in for the Alipay SDK's reply actions (com.alipay.sdk.protocol.b, served by no registry): an action's kind
// (a) and its parameters (b_3), read from a reply's "onload" object. The Alipay server is not reached from this
// build, so no reply holds actions.
package com.alipay.sdk.protocol;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b {

    public a_2 a;

    public String[] b_3;

    public static List<b> a(JSONObject onload) {
        return new ArrayList<b>();
    }
}
