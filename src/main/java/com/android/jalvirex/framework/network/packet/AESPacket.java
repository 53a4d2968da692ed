package com.android.jalvirex.framework.network.packet;

public class AESPacket {
    public AESPacket(com.android.jalvirex.framework.network.socket.SocketType p0) {
    }
    public void sendPacket(java.io.OutputStream p0) {
    }
}
