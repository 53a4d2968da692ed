/*
 * Reacts to broadcasts by starting or stopping the push services while holding wake locks through
 * startWakefulService. A heartbeat action extra or a boot broadcast leads to keepServiceAlive,
 * which, below API 26 and only when IPushService is not running, starts both IPushService and
 * IPushMessageHandleService with a heartbeat action. Package removal and shutdown lead to
 * killService, which sends IPushService a stop intent only when it is running. Every intent built
 * here carries the same "from" extra set to the method-receiver value.
 */
package com.evtanix.service.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.evtanix.service.push.log.Timber;

import unnamed.PushIntents;
import unnamed.PushUtils;

public class IPushMethodReceiver extends WakefulBroadcastReceiver {
    /**
     * 判断推送服务存活
     *
     * @param context context
     * @return 结果
     */
    private boolean checkPushServiceAlive(Context context) {
        return PushUtils.isPushServiceRunning(context, IPushService.class);
    }

    /**
     * 创建意图
     *
     * @param context   context
     * @param className cls
     * @param action    action
     * @return 结果
     */
    private Intent createServiceActionIntent(Context context, Class<?> className, String action) {
        // The action goes under "com.evtanix.push.action", a different key from the
        // "com.evtanix.push.action.push" key used by IPush.startPushService.
        Intent serviceIntent = new Intent(context, className);
        serviceIntent.putExtra("com.evtanix.push.flag.from", "com.evtanix.flag.from.methodreceiver");
        serviceIntent.putExtra("com.evtanix.push.action", action);
        return serviceIntent;
    }

    /**
     * 保活
     *
     * @param context context
     */

    private void keepServiceAlive(Context context) {
        if (!checkPushServiceAlive(context)) {//推送服务死了
            Timber.e("Pushservice isDead. ");
            // On API 26 and above, nothing is started and the case is only logged.
            if (Build.VERSION.SDK_INT >= 26) {
                Timber.e("Android8.0 can not keep alive. ");
                return;
            }
            // 启动IPushService和IPushMessageHandleService，并用参数区分心跳
            Intent intent = startIPushServiceWithWakeLock(context);
            // Each startWakefulService call holds its own wake lock until the started service
            // completes that intent.
            startWakefulService(context, intent);
            intent = startIPushMessageHandleServiceWithWakeLock(context);
            startWakefulService(context, intent);
        } else {
            Timber.d("Pushservice isAlive. ");
        }
    }

    /**
     * 杀死服务
     *
     * @param context context
     */
    private void killService(Context context) {
        if (checkPushServiceAlive(context)) {//推送服务活着
            Timber.d("Pushservice isAlive. ");
            Intent intent = stopIPushServiceWithWakeLock(context);
            startWakefulService(context, intent);
        } else {//推送服务死了
            Timber.e("Pushservice is already dead ");
        }
    }

    private Intent startIPushMessageHandleServiceWithWakeLock(Context context) {
        return startServiceWithWakeLock(context, IPushMessageHandleService.class);
    }

    private Intent startIPushServiceWithWakeLock(Context context) {
        return startServiceWithWakeLock(context, IPushService.class);
    }

    private Intent startServiceWithWakeLock(Context context, Class<?> className) {
        // Both start helpers build the same heartbeat intent and differ only in the target class.
        return createServiceActionIntent(context, className, "com.evtanix.push.action.heartbeat");
    }

    private Intent stopIPushServiceWithWakeLock(Context context) {
        return stopServiceWithWakeLock(context, IPushService.class);
    }

    private Intent stopServiceWithWakeLock(Context context, Class<?> className) {
        Intent intent = createServiceActionIntent(context, className, "com.evtanix.action.push.stop");
        // The stop value is put under both action keys, so a check reading either extra sees a
        // stop.
        intent.putExtra("com.evtanix.push.action.push", "com.evtanix.action.push.stop");
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String actionExtra = intent.getStringExtra("com.evtanix.push.action");
        Timber.d("onReceive Action: %s", action);
        Timber.d("onReceive actionExtra: %s", actionExtra);
        // The extra is tested before the broadcast action, so an intent with a heartbeat extra is
        // treated as a heartbeat whatever its action is.
        if (PushIntents.isHeartbeatAction(actionExtra)) {//心跳的action
            String actionFrom = intent.getStringExtra("com.evtanix.push.flag.from");
            Timber.d("Action.heart.beating ,from %s", actionFrom);
            keepServiceAlive(context);
        } else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {//开机广播
            keepServiceAlive(context);
        } else if (TextUtils.equals(action,Intent.ACTION_PACKAGE_REMOVED)) {//卸载广播
            killService(context);
        } else if (TextUtils.equals(action,Intent.ACTION_SHUTDOWN)) {//关机广播
            killService(context);
        }
    }
}
