/*
 * Contract for node lookup: getConnectedNodes yields, through a PendingResult, the list of
 * connected nodes along with a status.
 */
package com.torsazo.android.wearable;

import com.torsazo.android.common.api.TorsazoApiClient;

import java.util.List;

import unnamed.NearbyEntity;
import unnamed.PendingResult;
import unnamed.ResultModel;

/**
 * 穿戴设备节点查询
 */
public interface NodeApi {

    /**
     * Each node in the list is returned as a NearbyEntity.
     */
    interface GetConnectedNodesResult extends ResultModel {
        List<NearbyEntity> getNodes();
    }

    interface GetLocalNodeResult extends ResultModel {
        NearbyEntity getNode();
    }

    PendingResult<GetConnectedNodesResult> getConnectedNodes(TorsazoApiClient client);
}
