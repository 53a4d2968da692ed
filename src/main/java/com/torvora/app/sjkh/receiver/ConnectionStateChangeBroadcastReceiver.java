/*
 * Turns connectivity broadcasts into one of three listener calls, based on the active network:
 * disconnected, Wi-Fi, or any other connected type.
 */
package com.torvora.app.sjkh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化
 */
public class ConnectionStateChangeBroadcastReceiver extends BroadcastReceiver {

    public interface OnConnectionChangeListener {
        void onWifiConnected();

        void onMobileConnected();

        void onConnectionClosed();
    }

    private final OnConnectionChangeListener listener;

    public ConnectionStateChangeBroadcastReceiver(OnConnectionChangeListener listener) {
        this.listener = listener;
    }

    public OnConnectionChangeListener getListener() {
        return listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other intent actions and a missing listener stop here without any callback.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is still connecting
        // all count as closed.
        if (info == null || !info.isConnected()) {
            listener.onConnectionClosed();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
        } else {
            listener.onMobileConnected();
        }
    }
}
