package com.google.android.gms.internal;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

/**
 * Stands in for Play services' auth proxy callback: receives the service's response.
 */
public abstract class zzjv {

    public abstract void zza(ProxyResponse response);
}
