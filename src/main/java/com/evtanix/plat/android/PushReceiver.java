package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtanix.android.service.push.PushConnect;

/** Broadcast receivers of the quote-session push connection. */
public final class PushReceiver {

    private PushReceiver() {
    }

    /**
     * Registered by {@link PushConnect} for screen on/off and unlock: when the user comes back
     * (screen on or unlocked) the push connection sends a heartbeat, subject to its own interval
     * check, so a connection dropped while the screen was off is noticed at once.
     */
    public static class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                try {
                    PushConnect.getInstance().heartBeat(true);
                } catch (RuntimeException e) {
                    // Push service not running yet; it connects when it starts.
                }
            }
        }
    }
}
