/*
 * Call built from a GoogleApiClient and a ProxyRequest: when run against a zzjy service, it sends
 * the stored request together with a new zzka$1$1 callback, so the response comes back to this
 * same call.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;

public class zzka$1 extends zzjz {
    public final ProxyRequest val$zzRK;

    public final zzka this$0;

    public zzka$1(zzka outer, GoogleApiClient apiClient, ProxyRequest request) {
        super(apiClient);
        this.this$0 = outer;
        this.val$zzRK = request;
    }

    @Override
    public void zza(Context context, zzjy service) throws RemoteException {
        service.zza(new zzka$1$1(this), this.val$zzRK);
    }
}
