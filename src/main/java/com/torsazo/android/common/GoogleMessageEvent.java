package com.torsazo.android.common;

import com.google.android.gms.wearable.MessageEvent;

import unnamed.NodeMessage;

/**
 * 以 Google 穿戴接口的形式给出的消息
 */
public class GoogleMessageEvent implements MessageEvent {
    public final NodeMessage message;

    public GoogleMessageEvent(NodeMessage message) {
        this.message = message;
    }

    @Override
    public byte[] getData() {
        return message.getData();
    }

    @Override
    public String getPath() {
        return message.getPath();
    }

    @Override
    public int getRequestId() {
        return message.getRequestId();
    }

    @Override
    public String getSourceNodeId() {
        return message.getSourceNodeId();
    }
}
