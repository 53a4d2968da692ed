package com.google.android.gms.internal;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

/**
 * Stands in for Play services' auth proxy result: the response of one request.
 */
public class zzkb {
    public final ProxyResponse response;

    public zzkb(ProxyResponse response) {
        this.response = response;
    }
}
