package com.evtanix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.CbasTracker;

/**
 * Receives statistics events sent as broadcasts (from pages that run outside the main UI, such as
 * the map activity) and records them as click events. The event name is the {@link #BEHAVIOR}
 * extra.
 */
public class CbasReceiver extends BroadcastReceiver {

    /** Action of the statistics broadcast (the spelling is the one callers use). */
    public static final String CBAS_SEND_ACTIOIN = "com.evtanix.app.action.CBAS_SEND";
    /** Extra: the event (behavior) name to record. */
    public static final String BEHAVIOR = "behavior";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !CBAS_SEND_ACTIOIN.equals(intent.getAction())) {
            return;
        }
        String behavior = intent.getStringExtra(BEHAVIOR);
        if (!TextUtils.isEmpty(behavior)) {
            CbasTracker.sendCbas(behavior, true);
        }
    }
}
