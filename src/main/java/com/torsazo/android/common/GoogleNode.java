package com.torsazo.android.common;

import com.google.android.gms.wearable.Node;

import unnamed.NearbyEntity;

/**
 * 以 Google 穿戴接口的形式给出的节点
 */
public class GoogleNode implements Node {
    public final NearbyEntity node;

    public GoogleNode(NearbyEntity node) {
        this.node = node;
    }

    @Override
    public String getId() {
        return node.getId();
    }
}
