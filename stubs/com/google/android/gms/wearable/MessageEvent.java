package com.google.android.gms.wearable;

/**
 * Stands in for Play services' wearable message: payload, path, request id and sending node.
 */
public interface MessageEvent {

    byte[] getData();

    String getPath();

    int getRequestId();

    String getSourceNodeId();
}
