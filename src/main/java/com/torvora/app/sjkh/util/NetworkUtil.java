package com.torvora.app.sjkh.util;

public class NetworkUtil {
    public static Object getCurrentType(android.content.Context p0) {
        return null;
    }
    public static Object getLocalIPAddress() {
        return null;
    }
    public static void registerConnectionChangeListener(com.torvora.app.sjkh.ui.FZDoubleVideoActivity p0, com.torvora.app.sjkh.receiver.ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener p1) {
    }
    public static void unregisterConnectionChangeListener(com.torvora.app.sjkh.ui.FZDoubleVideoActivity p0, com.torvora.app.sjkh.receiver.ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener p1) {
    }
}
