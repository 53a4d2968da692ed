/*
 * Keeps a push heartbeat running by scheduling a repeating wakeup alarm that starts PushService
 * with a heartbeat extra. cancelHeartbeat removes the alarm, and the scheduled flag records which
 * state was last applied. Both paths build an equal PendingIntent (request code 10001, same
 * component), so the cancel matches the alarm that was set.
 */
package com.evtanix.push.optimize;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evtanix.android.push.connection.PushService;

import unnamed.PushLogger;
import unnamed.Lifecycle2;
import unnamed.PushManager4;

public class AlarmHeartbeat implements Lifecycle2 {
    public boolean scheduled;

    /**
     * Read once when the object is built; it is used as both the first delay and the repeat
     * period, in milliseconds of elapsed time.
     */
    public long heartbeatInterval = PushManager4.getInstance().getHeartbeatInterval();

    /**
     * AlarmManager matches PendingIntents by request code and Intent.filterEquals, which ignores
     * extras; a new instance therefore targets the same alarm.
     */
    private PendingIntent createPendingIntent() {
        Intent serviceIntent = new Intent(ContextHolder.getContext(), PushService.class);
        serviceIntent.putExtra("hx_push_service_heartbeat", "hx_heartbeat");
        return PendingIntent.getService(ContextHolder.getContext(), 10001, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void cancelHeartbeat() {
        PushLogger.log("PUSH_HEART_BEAT", new Object[]{"cancel Heartbeat"});
        createPendingIntent();
        AlarmManager alarmManager = (AlarmManager) ContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // scheduled is cleared after cancelling.
        alarmManager.cancel(createPendingIntent());
        // Cleared only when an AlarmManager was found; otherwise the method returns early and the
        // flag keeps its old value.
        scheduled = false;
    }

    @Override
    public void addHeartbeat() {
        if( null == ContextHolder.getContext() ){
            return ;
        }
        PushLogger.log("PUSH_HEART_BEAT", new Object[]{"addHeartbeat"});
        AlarmManager alarmManager = (AlarmManager) ContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
        if( null == alarmManager ){
            return ;
        }
        PendingIntent serviceIntent = createPendingIntent();
        // Example: an interval of 300000 fires 5 minutes from now, then every 5 minutes.
        // ELAPSED_REALTIME_WAKEUP counts time since boot, so wall-clock changes don't shift it,
        // and it wakes the device.
        long mWhen = SystemClock.elapsedRealtime() + heartbeatInterval;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, mWhen, heartbeatInterval, serviceIntent);
        scheduled = true;


    }

    @Override
    public boolean isScheduled() {
        return scheduled;
    }
}
