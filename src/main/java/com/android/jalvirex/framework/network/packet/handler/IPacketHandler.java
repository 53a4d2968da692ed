/*
 * Defines two-stage parsing of a reply: a fixed header first, then a body, together with the
 * request it answers.
 */
package com.android.jalvirex.framework.network.packet.handler;

import com.android.jalvirex.framework.network.socket.SocketRequestBean;

import java.nio.ByteBuffer;

/**
 * 通讯包解析：先按 returnHeaderLength 读包头交给 parseHeaderData，
 * 再按 returnDataLength 读包体交给 parseBodyData
 */
public interface IPacketHandler {

    int returnHeaderLength();

    void parseHeaderData(byte[] headData);

    /**
     * Called after parseHeaderData, so an implementation can return a length taken from that
     * header.
     */
    int returnDataLength();

    void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) throws Exception;
}
