/*
 * Reacts to the system connectivity broadcast by reporting the current network to the running
 * PushService. If no PushService instance exists, it starts the service and stops there. Otherwise
 * it maps the active network to a code, lets NetworkTypeHelper adjust that code, and passes it on
 * only while the network is connected. When there is no active network, it calls startConnection
 * instead.
 */
package com.evtanix.android.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtanix.android.push.connection.PushService;

import unnamed.PushIntentFactory;
import unnamed.NetworkTypeHelper;
import unnamed.PushLogger;

/**
 * 系统网络状态变化接收器
 */

public class ConnectionChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.info("PUSH_BROADCAST_RECEIVER",
                new Object[]{"onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this});
        // A null intent or any other action is logged and ignored.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            PushLogger.error("PUSH_BROADCAST_RECEIVER", "onReceive ConnectionChangeReceiver error....");
            return;
        }
        PushService instance = PushService.getInstance();
        if (instance == null) {
            // Without a live instance the network is not examined; starting the service with empty
            // arguments is the only reaction.
            Intent service = PushIntentFactory.createServiceIntent(context, "", "");
            context.startService(service);
            return;
        }

        // 0: 未知, 1: wifi, 2: 移动网络
        int connectivityTye = 0;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The type cannot be read without the system service, so the unknown code 0 is reported.
        if (connectivityManager == null) {
            instance.onConnectionEvent(connectivityTye);
            return;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            //网络断开连接
            instance.startConnection();
            PushLogger.info("PUSH_BROADCAST_RECEIVER", new Object[]{"network disconnect"});
        } else {
            //网络连接
            String TypeName = activeNetInfo.getTypeName();
            // Example: the type name "WIFI" matches case-insensitively and gives 1; "MOBILE"
            // lowercases to contain "mobile" and gives 2; any other name keeps 0.
            if (TypeName != null && TypeName.equalsIgnoreCase("wifi")) {
                connectivityTye = 1;
            } else if (TypeName != null && TypeName.toLowerCase().contains("mobile")) {
                connectivityTye = 2;
            }
            // The helper gets the provisional code, the NetworkInfo and the context, and its
            // return value replaces the code.
            connectivityTye = NetworkTypeHelper.resolveNetworkType(connectivityTye, activeNetInfo, context);
            // A network that is present but not yet connected is only logged, not reported.
            if (activeNetInfo.isConnected()) {
                instance.onConnectionEvent(connectivityTye);
            }
            PushLogger.info("PUSH_BROADCAST_RECEIVER", new Object[]{"network connect network type = " + TypeName});
        }

    }
}
