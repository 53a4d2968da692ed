/*
 * Queued operation that sends its token to the push service once the client passes the connected
 * PushServiceAdapter to onResult; on failure, createFailedResult returns the given Status
 * unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

import unnamed.ApiClientSpec;
import unnamed.ResultModel;

public class RegisterOperation extends PushOperation {
    public final PushApiImpl pushApi;
    public final String token;

    public RegisterOperation(PushApiImpl pushApiImpl, String token) {
        this.pushApi = pushApiImpl;
        this.token = token;
    }

    public void executeOn(PushServiceAdapter adapter) throws RemoteException {
        // The adapter wraps this operation in a RegisterCallback, which completes it.
        adapter.register(this, this.token);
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
