/*
 * Turns the service's asset file-descriptor response into a GetFdForAssetResultImpl and delivers
 * it to the ResultHolder.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.api.impl.DataApiImpl.GetFdForAssetResultImpl;

public class GetFdForAssetCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;
  public final ResultHolder callback;

  public GetFdForAssetCallback(WearableAdapter adapter,
      ResultHolder callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onGetFdForAssetResponse(
      GetFdForAssetResponse response) throws RemoteException {
    // Wraps statusCode in a Status and pairs it with the descriptor exactly as the response
    // carries it, with no check on the code.
    this.callback.setResult(
        new GetFdForAssetResultImpl(new Status(response.statusCode),
            response.fileDescriptor));
  }
}
