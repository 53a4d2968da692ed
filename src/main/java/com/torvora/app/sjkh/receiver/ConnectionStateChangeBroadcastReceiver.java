package com.torvora.app.sjkh.receiver;

public class ConnectionStateChangeBroadcastReceiver {

    public static class OnConnectionChangeListener {
    }
}
