package com.android.jalvirex.framework.network.socket;

public class PacketHandlerFactory {
    public static com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler createPacketHandler(com.android.jalvirex.framework.network.socket.ConnectManager p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
}
