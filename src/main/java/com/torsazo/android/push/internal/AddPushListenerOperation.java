/*
 * Queued operation that asks the connected PushServiceAdapter to add the stored listener once the
 * client delivers that adapter to onResult; on failure it returns the given Status unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

import unnamed.ApiClientSpec;
import unnamed.PushMessageListener;
import unnamed.ResultModel;

public class AddPushListenerOperation extends PushOperation {
    public final PushApiImpl pushApi;
    public final PushMessageListener listener;

    public AddPushListenerOperation(PushApiImpl pushApiImpl, PushMessageListener pushMessageListener) {
        this.pushApi = pushApiImpl;
        this.listener = pushMessageListener;
    }

    public void executeOn(PushServiceAdapter adapter) throws RemoteException {
        // Captures the Looper of the thread running this call, which the adapter uses to build the
        // transport when the listener is new.
        adapter.addListener(this, this.listener, Looper.myLooper());
    }

    @Override
    public void onResult(ApiClientSpec.ApiClient client) throws RemoteException {
        executeOn((PushServiceAdapter) client);
    }

    public Status toResult(Status status) {
        return status;
    }

    @Override
    public ResultModel createFailedResult(Status status) {
        return toResult(status);
    }
}
