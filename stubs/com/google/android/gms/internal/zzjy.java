package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyRequest;

/**
 * Stands in for Play services' auth proxy service: performs a request and answers through the
 * callback.
 */
public interface zzjy {

    void zza(zzjv callback, ProxyRequest request) throws RemoteException;
}
