package com.android.jalvirex.framework.network.packet;

public class AuthPacket {
    public AuthPacket(String p0, String p1) {
    }
    public void sendPacket(java.io.OutputStream p0) {
    }
}
