/*
 * Static entry points that start, pause, resume, stop and restart a push connection run by
 * PushService. start registers two heartbeat objects with LifecycleManager, initializes
 * PushIdManager, hands the options to PushManager4 and then starts the service. shutdown destroys
 * PushManager4 and calls stopAll on LifecycleManager. Pause and resume only flip PushManager4's
 * enabled flag; scheduleServiceRestart checks that flag before it tears the service down and sets
 * an alarm to reconnect. The connectivity receiver and cached push info live in static fields
 * shared by all callers.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.evtanix.android.push.broadcast.ConnectionChangeReceiver;
import com.evtanix.android.push.connection.PushService;
import com.evtanix.push.optimize.JobHeartbeat;
import com.evtanix.push.optimize.PushIdManager;

public final class PushManager {

    /**
     * Set by registerConnectChangeReceiver and nulled by unregisterConnectChangeReceiver, so a
     * second unregister does nothing.
     */
    public static ConnectionChangeReceiver pushReceiver;
    /**
     * Created on the first getPushInfo call and reused afterwards; tokens passed in later calls
     * are not used.
     */
    public static PushInfoLoader pushSession;

    /**
     * Setters return this so they can be chained; the finished object goes to PushManager4 in
     * start.
     */
    public static class PushOptions {

        public ServiceClassProvider callback;

        public String name;

        public String url;

        public int timeout;

        public int flags;

        public ServerInfo info;

        public String getName() {
            return name;
        }

        public PushOptions setName(String name) {
            this.name = name;
            return this;
        }

        public int getTimeout() {
            return timeout;
        }

        public PushOptions setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public ServiceClassProvider getCallback() {
            return callback;
        }

        public PushOptions setCallback(ServiceClassProvider callback) {
            this.callback = callback;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public PushOptions setUrl(String url) {
            this.url = url;
            return this;
        }

        public int getFlags() {
            return this.flags;
        }

        public PushOptions setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public ServerInfo getInfo() {
            return info;
        }

        public PushOptions setInfo(ServerInfo info) {
            this.info = info;
            return this;
        }
    }

    public interface ServiceClassProvider {

        Class<?> invoke();
    }

    /**
     * Heartbeats and push id are set up before the options reach PushManager4, and the service is
     * started last.
     */
    public static void start(final Application app, final PushOptions pushOptions) {
        LifecycleManager.getInstance().register(new com.evtanix.push.optimize.AlarmHeartbeat());
        LifecycleManager.getInstance().register(new JobHeartbeat());
        PushIdManager.init(app);
        PushManager4.getInstance().init(pushOptions);
        startPushService(app);
    }

    public static void startPushService(Application app) {
        Intent intentService = new Intent(app, PushService.class);
        intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This extra marks a start request; createConnectPendingIntent uses a different key for
        // reconnects.
        intentService.putExtra("hx_start_push_flag_key", "hx_start_push_flag");
        app.startService(intentService);
    }

    public static String getPushId() {
        return PushIdManager.getPushId();
    }

    public static void enableLog() {
        PushLogger.logEnabled = true;
    }

    public static void pausePush() {
        PushManager4.getInstance().setPushEnabled(false);
    }

    public static void resumePush() {
        PushManager4.getInstance().setPushEnabled(true);
    }

    public static void shutdown() {
        PushManager4.getInstance();
        PushManager4.getInstance().onDestroy();
        LifecycleManager.getInstance().stopAll();
    }

    /**
     * Shuts everything down first, so the new service intent starts from a stopped state.
     */
    public static void startPushWithParams(Context context, String deviceUid, String parameters) {
        PushManager.shutdown();
        context.startService(PushIntentFactory.createIntent(context, deviceUid, parameters));
    }

    public static void startServiceWithToken(Context context, String token) {
        context.startService(PushIntentFactory.createIntent(context, token, ""));
    }

    /**
     * If loading throws, the error is printed and getInfo is still returned from the session
     * created here.
     */
    public static ServerInfo getPushInfo(final Context context, final String token) {
        if (pushSession == null) {
            pushSession = new PushInfoLoader(token);
            try {
                pushSession.load(context);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return pushSession.getInfo();
    }

    /**
     * Each call creates a new receiver and replaces the field.
     */
    public static void registerConnectChangeReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        pushReceiver = new ConnectionChangeReceiver();
        activity.registerReceiver(pushReceiver, intentFilter);
    }

    public static void unregisterConnectChangeReceiver(Activity activity) {
        if (pushReceiver != null) {
            activity.unregisterReceiver(pushReceiver);
            pushReceiver = null;
            PushLogger.log("PushManager_unregisterConnectChangeOnReceiver:info=true");
        }
    }

    public static void registerCallback(PushCallback callback) {
        PushCallbackRegistry.register(callback);
    }

    public static void unregisterCallback(PushCallback callback) {
        PushCallbackRegistry.unregister(callback);
    }

    // Tears down the running service and schedules a reconnect 1.5 s later via AlarmManager.
    public static void scheduleServiceRestart(final Context context) {
        // When push is paused, lifecycle objects are stopped and no reconnect alarm is set.
        if (!PushManager4.getInstance().isPushEnabled()) {
            LifecycleManager.getInstance().stopAll();
            return;
        }

        PushService pushService = PushService.getInstance();
        if (pushService != null) {
            pushService.onDestroy();
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PushLogger.log("alarmManager = " + alarmManager);
        // If no alarm service is returned, the service has already been torn down and no restart
        // is scheduled.
        if (alarmManager == null) {
            return;
        }
        // Elapsed-realtime time counts from boot and the wakeup type wakes the device when the
        // alarm fires, 1500 ms from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1500,
                createConnectPendingIntent(context));
        PushLogger.log("add AlarmManager onDestroy");
    }

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each call, so a
     * newer alarm set with it replaces the earlier one.
     */
    public static PendingIntent createConnectPendingIntent(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        return PendingIntent.getService(context, 1320, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
