// Stand-in for Huawei Mobile Services (com.huawei.hms, served by no registry). HMS is not reached from this build: the receiver of HMS push tokens, messages and events. None arrives, as the service that sends them is not
// reached; a broadcast that reaches this receiver carries nothing from it and is dropped.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.w("PushReceiver", "dropped " + intent + ": HMS push is not reached");
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
