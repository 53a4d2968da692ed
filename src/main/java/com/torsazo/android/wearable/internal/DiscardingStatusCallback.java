/*
 * Status callback that accepts the service's status reply and drops it, so no result is passed on
 * anywhere.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class DiscardingStatusCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;

  public DiscardingStatusCallback(WearableAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onStatus(Status status) throws RemoteException {
  }
}
