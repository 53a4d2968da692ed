/*
 * Callback that takes a ProxyResponse, wraps it in a zzkb and passes it to the zza method of the
 * zzka$1 call that created it.
 */
package com.google.android.gms.internal;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public class zzka$1$1 extends zzjv {
    public final zzka$1 this$1;

    public zzka$1$1(zzka$1 call) {
        super();
        this.this$1 = call;
    }

    @Override
    public void zza(ProxyResponse proxyResponse) {
        this.this$1.zza(new zzkb(proxyResponse));
    }
}
