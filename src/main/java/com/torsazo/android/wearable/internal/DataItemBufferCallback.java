/*
 * Wraps a DataHolder pushed back by the service in a DataItemBuffer and passes it to the
 * ResultHolder as the call's outcome.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.wearable.DataItemBuffer;

public class DataItemBufferCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;
  public final ResultHolder callback;

  public DataItemBufferCallback(WearableAdapter adapter,
      ResultHolder callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onDataHolder(DataHolder dataHolder)
      throws RemoteException {
    // A new buffer is built around the given holder on every delivery and handed over through
    // setResult.
    this.callback
        .setResult(new DataItemBuffer(dataHolder));
  }
}
