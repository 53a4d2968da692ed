package com.android.jalvirex.framework.network.packet.handler;

public interface IPacketHandler {
    Object parseBodyData(java.nio.ByteBuffer p0, Object p1);
    Object parseHeaderData(byte[] p0);
    int returnDataLength();
    int returnHeaderLength();
}
