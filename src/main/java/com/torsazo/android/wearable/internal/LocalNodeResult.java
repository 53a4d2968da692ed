/*
 * Presents a local-node response as the NodeApi result, reading the node from the response each
 * time and deriving the status from it.
 */
package com.torsazo.android.wearable.internal;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.NodeApi;

import unnamed.NearbyEntity;

public class LocalNodeResult implements NodeApi.GetLocalNodeResult {
  public final GetLocalNodeCallback owner;
  public final GetLocalNodeResponse response;

  public LocalNodeResult(GetLocalNodeCallback getLocalNodeCallback,
      GetLocalNodeResponse getLocalNodeResponse) {
    this.owner = getLocalNodeCallback;
    this.response = getLocalNodeResponse;
  }

  @Override
  public NearbyEntity getNode() {
    return response.getNode();
  }

  // A local node that is present but has no id reports status 8.
  @Override
  public Status getStatus() {
    // The boxed 1 or null only picks a branch. A null node gives status 0, a node with an id gives
    // 0, and a node whose getId is null gives 8.
    return (response.getNode() == null || response.getNode().getId() != null ? 1 : null) != null
        ? new Status(0) : new Status(8);
  }
}
