/*
 * Chooses the reply parser for a connection. The quotation types get QuotationPacketHandler, and
 * every other type, including null, gets InfoPacketHandler. The connection manager is attached
 * before the handler is returned, so each handler is wired to the connection it serves.
 */
package com.android.jalvirex.framework.network.socket;

import com.android.jalvirex.framework.network.packet.handler.InfoPacketHandler;
import com.android.jalvirex.framework.network.packet.handler.QuotationPacketHandler;
import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;

/**
 * 按长连接类型创建应答包处理器：行情连接用行情解析，其余用通用应答解析
 */
public class PacketHandlerFactory {

    public static ResponsePacketHandler createPacketHandler(ConnectManager connectManager, SocketType socketType) {
        ResponsePacketHandler handler;
        // These are the same four types that SocketRequest.createPacket treats as quotation, so
        // the two lists should change together.
        if (socketType == SocketType.A_2 || socketType == SocketType.HK_2
                || socketType == SocketType.BF_2 || socketType == SocketType.BF_3) {
            handler = new QuotationPacketHandler();
        } else {
            handler = new InfoPacketHandler();
        }
        handler.mConnectManager = connectManager;
        return handler;
    }
}
