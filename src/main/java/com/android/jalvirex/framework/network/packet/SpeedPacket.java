package com.android.jalvirex.framework.network.packet;

public class SpeedPacket {
    public void sendPacket(java.io.OutputStream p0) {
    }
}
