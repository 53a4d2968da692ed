/*
 * Callback that accepts any result and discards it. PushServiceAdapter passes it when re-adding
 * stored listeners after connecting, where no operation waits for completion.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class NoOpPushCallback extends UnsupportedPushCallback {
    public final PushServiceAdapter adapter;

    public NoOpPushCallback(PushServiceAdapter pushServiceAdapter) {
        this.adapter = pushServiceAdapter;
    }

    @Override
    public void onResult(Status status) throws RemoteException {
    }
}
