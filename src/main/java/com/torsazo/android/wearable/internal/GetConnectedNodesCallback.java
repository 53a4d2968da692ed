/*
 * Receives the service's connected-nodes response, wraps it in a ConnectedNodesResult and delivers
 * it to the ResultHolder. The callback keeps the adapter that created it.
 */
package com.torsazo.android.wearable.internal;

import android.os.RemoteException;

public class GetConnectedNodesCallback extends BaseWearableCallback {
    public final WearableAdapter adapter;
    public final ResultHolder callback;

    public GetConnectedNodesCallback(WearableAdapter wearableAdapter, ResultHolder resultHolder) {
        this.adapter = wearableAdapter;
        this.callback = resultHolder;
    }

    @Override
    public void onGetConnectedNodesResponse(GetConnectedNodesResponse getConnectedNodesResponse) throws RemoteException {
        // Passes itself as the owner, so the result keeps a reference back to this callback.
        this.callback.setResult(new ConnectedNodesResult(this, getConnectedNodesResponse));
    }
}
