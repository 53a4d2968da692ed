/*
 * Receives push commands through HandlerService.onHandleIntent and relays them to
 * IPushMessageHandleService. Start, heartbeat and restart intents are forwarded unchanged, while
 * stop sends a fresh intent that carries only the stop extra. Each check runs independently, so an
 * intent matching several checks triggers several forwards in order. Intents carrying the receiver
 * flag complete their wakeful intent at the end.
 */
package com.evtanix.service.push;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.util.HandlerService;

import unnamed.PushIntents;

public class IPushService extends HandlerService {

    public IPushService() {
        super(IPushService.class.getSimpleName());
    }

    public IPushService(String name) {
        super(name);
    }

    private void restartPush(Intent intent) {
        startMessageHandleService(intent);
    }

    private void startMessageHandleService(@Nullable Intent intent) {
        IPushMessageHandleService.startMessageHandleService(this,  intent);
    }

    private void startPush(Intent intent) {
        startMessageHandleService(intent);
    }

    private void stopPush() {
        // The new intent has no receiver flag or other extras, only the stop command.
        Intent intent = new Intent();
        intent.putExtra("com.evtanix.push.action.push", "com.evtanix.action.push.stop");

        startMessageHandleService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Queues a stop for the job service, then killProcess ends this app's own process.
        stopPush();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        Timber.d("onStartCommand");

        if (PushIntents.isPushStart(intent)) {
            Timber.d("isStartPush");
            startPush(intent);
        }

        if (PushIntents.isHeartbeat(intent)) {
            Timber.d("isHeartBeat");
            Timber.d("onStartCommand isHeartBeat...");
            startPush(intent);
        }

        if (PushIntents.isPushStop(intent)) {
            Timber.d("IPushService isStopPush");
            stopPush();
        }

        if (PushIntents.isPushRestart(intent)) {
            Timber.d("IPushService isRestartPush");
            restartPush(intent);
        }

        if (PushIntents.isMethodReceiverFlag(intent)) {
            Timber.d("IPushService onStartCommand isFromReceiver...");
            // Releases the wake lock that IPushMethodReceiver took with startWakefulService.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
