// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, served by no registry). The Mi push service is not
// reached from this build: the receiver of push messages and command results. None arrives, as the service that sends them is not
// reached; a broadcast that reaches this receiver carries nothing from it and is dropped.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.w("PushMessageReceiver", "dropped " + intent + ": the Mi push service is not reached");
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
