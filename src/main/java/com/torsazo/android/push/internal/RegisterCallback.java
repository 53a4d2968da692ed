/*
 * Binder callback for a register request. It completes the waiting PushOperation by passing the
 * Status the service reports, cast to ResultModel, to setResult.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

import unnamed.ResultModel;

public class RegisterCallback extends UnsupportedPushCallback {
    public final PushServiceAdapter adapter;
    public final PushOperation operation;

    public RegisterCallback(PushServiceAdapter pushServiceAdapter, PushOperation pushOperation) {
        this.adapter = pushServiceAdapter;
        this.operation = pushOperation;
    }

    @Override
    public void onResult(Status status) throws RemoteException {
        this.operation.setResult((ResultModel) status);
    }
}
