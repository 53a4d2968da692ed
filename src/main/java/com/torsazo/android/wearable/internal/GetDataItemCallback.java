/*
 * Converts a get-data-item response into a DataItemResultImpl and hands it to the ResultHolder.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.api.impl.DataApiImpl.DataItemResultImpl;

public class GetDataItemCallback extends BaseWearableCallback {
  public final WearableAdapter adapter;
  public final ResultHolder callback;

  public GetDataItemCallback(WearableAdapter adapter,
      ResultHolder callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onGetDataItemResponse(GetDataItemResponse response)
      throws RemoteException {
    // The raw status code from the response becomes a Status. The data item is passed through as
    // received, whatever that code is.
    this.callback
        .setResult(new DataItemResultImpl(new Status(response.statusCode), response.dataItem));
  }
}
