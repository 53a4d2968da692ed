/*
 * Queued operation that unregisters from the push service when onResult delivers the connected
 * PushServiceAdapter, which wraps it in an UnregisterCallback; on failure it returns the given
 * Status unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

import unnamed.ApiClientSpec;
import unnamed.ResultModel;

public class UnregisterOperation extends PushOperation {
    public final PushApiImpl pushApi;

    public UnregisterOperation(PushApiImpl pushApiImpl) {
        this.pushApi = pushApiImpl;
    }

    public void executeOn(PushServiceAdapter adapter) throws RemoteException {
        adapter.unregister(this);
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
