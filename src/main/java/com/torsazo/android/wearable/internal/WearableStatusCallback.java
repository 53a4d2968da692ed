/*
 * Status callback that logs the status the service sends and then delivers that same Status object
 * to the ResultHolder as the call's result.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.log.Logger;

import unnamed.ResultModel;

public class WearableStatusCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;
  public final ResultHolder callback;

  public WearableStatusCallback(WearableAdapter adapter,
      ResultHolder callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onStatus(Status status) throws RemoteException {
    Logger.log("WearableAdapter",
        "set status rsp, status = " + status);
    // The status itself is the result. The cast requires the Status to be a ResultModel at
    // runtime.
    this.callback.setResult((ResultModel) status);
  }
}
