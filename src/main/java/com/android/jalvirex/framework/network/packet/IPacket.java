/*
 * States what every outgoing packet provides: a flow number, header bytes, body bytes, and a way
 * to write them to a stream.
 */
package com.android.jalvirex.framework.network.packet;

import java.io.OutputStream;

/**
 * 发往服务器的通讯包
 */
public interface IPacket {

    int getFlowNo();

    byte[] packingHeader();

    byte[] packingBody() throws Exception;

    void sendPacket(OutputStream outputStream) throws Exception;
}
