/*
 * Supplies the factory the client framework uses to build a PushServiceAdapter from a Context and
 * Looper, passing both connection callbacks through unchanged, and reports a fixed priority of
 * Integer.MAX_VALUE minus two.
 */
package com.torsazo.android.push;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.push.internal.PushServiceAdapter;

import unnamed.ApiClientSpec;

public final class CloudMessageService$1 implements ApiClientSpec.ClientFactory<PushServiceAdapter> {

    @Override
    public int getPriority() {
        return 2147483645;
    }

    @Override
    public PushServiceAdapter build(Context context,
            Looper looper,
            TorsazoApiClient.ConnectionCallbacks connectionCallback,
            TorsazoApiClient.OnConnectionFailedListener connectionListener) {
        return new PushServiceAdapter(context, looper, connectionCallback, connectionListener);
    }
}
