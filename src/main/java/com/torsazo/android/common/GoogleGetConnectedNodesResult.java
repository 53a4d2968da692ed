package com.torsazo.android.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.GoogleWearableConverter;
import unnamed.NearbyEntity;

/**
 * 以 Google 穿戴接口的形式给出的已连接节点查询结果
 */
public class GoogleGetConnectedNodesResult implements NodeApi.GetConnectedNodesResult {
    public final com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult result;

    public GoogleGetConnectedNodesResult(com.torsazo.android.wearable.NodeApi.GetConnectedNodesResult result) {
        this.result = result;
    }

    @Override
    public List<Node> getNodes() {
        List<Node> nodes = new ArrayList<Node>();
        if (result.getNodes() != null) {
            for (NearbyEntity node : result.getNodes()) {
                nodes.add(GoogleWearableConverter.toGoogleNode(node));
            }
        }
        return nodes;
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
