package com.android.jalvirex.framework.network.socket.state;

public interface IConnectState {
    int handlerPacketBody(com.android.jalvirex.framework.network.socket.ConnectManager p0);
    int handlerPacketHeader(String p0, com.android.jalvirex.framework.network.socket.ConnectManager p1);
    Object request(com.android.jalvirex.framework.network.socket.ConnectManager p0);
}
