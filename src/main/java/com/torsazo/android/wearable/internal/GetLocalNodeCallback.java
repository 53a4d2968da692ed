/*
 * Takes the service's local-node response and hands it to the ResultHolder as a LocalNodeResult.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

public class GetLocalNodeCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;
  public final ResultHolder callback;

  public GetLocalNodeCallback(WearableAdapter adapter,
      ResultHolder callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onGetLocalNodeResponse(
      GetLocalNodeResponse response) throws RemoteException {
    // The result keeps this callback as its owner, along with the raw response.
    this.callback.setResult(
        new LocalNodeResult(this, response));
  }
}
