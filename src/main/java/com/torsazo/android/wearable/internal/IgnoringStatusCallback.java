/*
 * Status callback that receives the service's status reply and does nothing with it, holding only
 * the adapter it was created with.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class IgnoringStatusCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;

  public IgnoringStatusCallback(WearableAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onStatus(Status status) throws RemoteException {
  }
}
