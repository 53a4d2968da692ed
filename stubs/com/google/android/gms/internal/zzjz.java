package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stands in for Play services' auth proxy call: runs against the proxy service of its client and
 * keeps the result the service delivers.
 */
public abstract class zzjz {
    public final GoogleApiClient client;
    public zzkb result;

    public zzjz(GoogleApiClient client) {
        this.client = client;
    }

    /** Runs the call against the service. */
    public abstract void zza(Context context, zzjy service) throws RemoteException;

    /** Keeps the result of the call. */
    public void zza(zzkb result) {
        this.result = result;
    }
}
