/*
 * Base callback stub whose onResult throws UnsupportedOperationException; the add, remove,
 * register, unregister and no-op callbacks override it.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class UnsupportedPushCallback extends PushCallback.PushCallbackStub {

    @Override
    public void onResult(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
