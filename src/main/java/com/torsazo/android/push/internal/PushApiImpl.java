/*
 * Public push API entry points. Each method wraps its arguments in the matching PushOperation and
 * passes it to client.setResult, returning the PendingResult that the operation later completes
 * through its callback.
 */
package com.torsazo.android.push.internal;

import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;

import unnamed.PendingResult;
import unnamed.PushMessageListener;

public class PushApiImpl implements unnamed.PushService2 {
    @Override
    public PendingResult<Status> addPushListener(TorsazoApiClient client,
            final PushMessageListener listener) {
        // Fails fast, with the same message a Handler gives, on threads without a Looper, because
        // AddPushListenerOperation later passes Looper.myLooper() to the adapter for the
        // listener's transport.
        if (Looper.myLooper() == null) {
            throw new NullPointerException(
                    "Can't create handler inside thread that has not called Looper.prepare()");
        } else {
            return client.setResult(new AddPushListenerOperation(this, listener));
        }
    }

    @Override
    public PendingResult<Status> removePushListener(TorsazoApiClient client,
            final PushMessageListener listener) {
        return client.setResult(new RemovePushListenerOperation(this, listener));
    }

    @Override
    public PendingResult<Status> register(TorsazoApiClient client,
            final String clientToken) {
        return client.setResult(new RegisterOperation(this, clientToken));
    }

    @Override
    public PendingResult<Status> unregister(TorsazoApiClient client) {
        return client.setResult(new UnregisterOperation(this));
    }
}
