/*
 * Exposes a connected-nodes response as the NodeApi result. Each getNodes call reads the node list
 * straight from the stored response, and the callback that built the result is kept next to it.
 */
package com.torsazo.android.wearable.internal;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.NodeApi;

import java.util.List;

import unnamed.NearbyEntity;

public class ConnectedNodesResult implements NodeApi.GetConnectedNodesResult {
  public final GetConnectedNodesCallback owner;
  public final GetConnectedNodesResponse response;

  public ConnectedNodesResult(GetConnectedNodesCallback getConnectedNodesCallback,
      GetConnectedNodesResponse getConnectedNodesResponse) {
    this.owner = getConnectedNodesCallback;
    this.response = getConnectedNodesResponse;
  }

  @Override
  public List<NearbyEntity> getNodes() {
    return response.getNodes();
  }

  @Override
  public Status getStatus() {
    // Reports success code 0 no matter what the response holds, even when its node list is empty.
    return new Status(0);
  }
}
