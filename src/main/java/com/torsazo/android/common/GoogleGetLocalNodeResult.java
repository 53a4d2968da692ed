package com.torsazo.android.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的本机节点查询结果
 */
public class GoogleGetLocalNodeResult implements NodeApi.GetLocalNodeResult {
    public final com.torsazo.android.wearable.NodeApi.GetLocalNodeResult result;

    public GoogleGetLocalNodeResult(com.torsazo.android.wearable.NodeApi.GetLocalNodeResult result) {
        this.result = result;
    }

    @Override
    public Node getNode() {
        return GoogleWearableConverter.toGoogleNode(result.getNode());
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
