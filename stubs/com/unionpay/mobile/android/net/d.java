package com.unionpay.mobile.android.net;

/**
 * Stands in for the UnionPay SDK's HTTP request: method (0 GET, 1 POST), url and body.
 */
public class d {
    public final int method;
    public final String url;
    public final byte[] body;

    public d(int method, String url, byte[] body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }
}
