/*
 * Decides which page (frame id) to open for a stock whose market or name may not be known yet.
 * resolveFrameId gives an answer straight away when the market id is usable. Otherwise it returns
 * -1 and starts an async lookup, whose result goes to dispatchStockInfo, and that method reports
 * the final frame id through the SwitchCallback. For market "73" dispatch may first request an
 * update time from HGTJiaoYiRiZTClient and wait for the reply or a one-second timeout; both paths
 * re-enter dispatchStockInfo through timeoutTask. currentNode, targetFrameId and pendingStockInfo
 * hold one request at a time, so a new resolveFrameId call overwrites the state of any request
 * still pending.
 */
package com.evtanix.android.push.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evtanix.push.optimize.DataSink;
import com.evtanix.push.optimize.PushConnectionManager;
import com.evtanix.push.optimize.UserIdStore;

import unnamed.PushManager4;
import unnamed.PushLogger;
import unnamed.PacketBuilder;

public class PushService extends Service {

    /**
     * Set in onCreate and not cleared in this class, so it stays null until the service has been
     * created once.
     */
    private static PushService instance;
    private int connectionState;
    private PushConnectionManager connectionManager;

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder makes this a start-only service: callers drive it with startService
        // intents, not by binding.
        return null;
    }

    public static PushService getInstance() {
        return instance;
    }

    public void startConnection() {
        this.connectionManager.stop();
    }

    public void stopConnection() {
        this.connectionManager.requestClose();
    }

    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogger.info("pushService onCreate");
        // AlarmManager.cancel matches PendingIntents by request code and intent filter equality,
        // ignoring extras, so this removes any alarm registered with the token from
        // createConnectPendingIntent.
        cancelHeartbeatAlarm(this);
        instance = this;
        if (connectionManager == null) {
            connectionManager = new PushConnectionManager();
        }

        DataSink dataSink = new DataSink();
        dataSink.init();
        connectionManager.setDataSink(dataSink);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionManager.disconnect();
        PushManager4.getInstance().onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both exits leave the connection untouched; START_NOT_STICKY means the system will not
        // recreate the service with a null intent.
        if (intent == null) {
            PushLogger.error("PUSH_INIT_CONNECTION", "intent is null...");
            return START_NOT_STICKY;
        }
        if (!PushManager4.getInstance().isPushEnabled()) {
            PushLogger.error("PUSH_INIT_CONNECTION", "push config is close push...");
            return START_NOT_STICKY;
        }
        String pushFlag = intent.getStringExtra("hx_connect_push_flag_key");
        if ("hx_connect_push_flag".equals(pushFlag)) {
            String userId = intent.getStringExtra("hx_user_id_key");
            // This skips a redundant connect when the same user asks again while the manager is
            // active. TextUtils.equals treats two nulls as equal, so a request with no user id
            // also returns here if none is stored.
            if (TextUtils.equals(userId, UserIdStore.getUserId()) && connectionManager.isActive()) {
                return START_NOT_STICKY;
            }
            // An empty user id leaves the stored one in place rather than clearing it.
            if (!TextUtils.isEmpty(userId)) {
                UserIdStore.setUserId(userId);
            }
            String account = intent.getStringExtra("hx_account_key");
            if (!TextUtils.isEmpty(account)) {
                PushManager4.getInstance().dispatchMessage(account);
            }
            connectionManager.connect();
        }

        // The connect and heartbeat flags are checked independently, so one intent carrying both
        // runs both blocks.
        String heartbeatFlag = intent.getStringExtra("hx_push_service_heartbeat");
        if ("hx_heartbeat".equals(heartbeatFlag)) {
            PushLogger.debug("PUSH_HEART_BEAT", "pushService heartbeat...");
            PushLogger.trace("client send heartbeat...");
            if (!connectionManager.isConnected()) {
                PushLogger.debug("PUSH_HEART_BEAT", "heartbeat call reconnect");
                PushLogger.trace("client reconnect by heartbeat...");
                connectionManager.connect();
            } else {
                PushManager4.getInstance().stopPush();
            }
        }
        return START_NOT_STICKY;
    }

    public void onConnectionEvent(int connectionState) {
        this.connectionManager.onNetworkConnected(connectionState);
    }

    public void onHeartbeatEvent(int connectionState) {
        this.connectionManager.sendCommand(connectionState);
    }

    /**
     * With the fixed request code 1320 and FLAG_UPDATE_CURRENT, every call yields the same
     * PendingIntent token with refreshed extras, which is what lets cancelHeartbeatAlarm match it.
     */
    public static PendingIntent createConnectPendingIntent(Context context) {
        Intent push = new Intent(context, PushService.class);
        push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        return PendingIntent.getService(context, 1320, push, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void sendPushMessage(PacketBuilder tniMessage) {
        connectionManager.sendData(tniMessage);
    }

    private void cancelHeartbeatAlarm(Context context) {
        // getSystemService may return null, so the cancel is skipped instead of throwing.
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(PushService.createConnectPendingIntent(context));
        }
    }

}
