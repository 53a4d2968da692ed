/*
 * Handles the appoint reminder broadcast that the daily alarms deliver. onReceive acts only on
 * PUSH_APPOINT: it first wakes a dark screen for five seconds. Then, if the keyguard is showing or
 * the app is not visible, it calls PushManager2.refreshNewStock; if the app is visible and
 * unlocked, it opens the Hexin activity with PUSH_APPOINT_ONFOREGROUND set.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PushManager2;

/**
 * 本地推送提醒接收的广播
 * 
 *
 */
public class LocalPushReceiver extends BroadcastReceiver {

    public static final String PUSH_TYPE = "PUSH_TYPE";
    public static final String PUSH_APPOINT_ONFOREGROUND = "PUSH_APPOINT_ONFOREGROUND";
    public static final int PUSH_APPOINT = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing extra reads as -1, which matches no type, so the broadcast is ignored.
        int type = intent.getIntExtra(PUSH_TYPE, -1);
        if (type == PUSH_APPOINT) {// 定投提醒推送
            // Waking runs before the lock check and does not block, because the release is
            // scheduled on a timer thread.
            if(!isScreenOn(context)){
                wakeScreen(context);
            }
            if (isLockScreen(context)) {
                PushManager2.getInstance().refreshNewStock(context, true);
            } else {
                // Each link is null-checked; if the application object or its callbacks are
                // absent, the app counts as not visible and the push path is taken.
                if (HexinApplication.getHxApplication() != null && HexinApplication.getHxApplication().hexinLifecycleCallbacks != null
                        && HexinApplication.getHxApplication().hexinLifecycleCallbacks.isAppVisible) {//应用在前台，打开应用页面
                    Intent in = new Intent(context, Hexin.class);
                    in.putExtra(PUSH_APPOINT_ONFOREGROUND, true);
                    // Needed because a receiver's Context is not an Activity, so the activity must
                    // be started in a new task.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }else {//应用不在前台
                    PushManager2.getInstance().refreshNewStock(context, true);
                }
            }
        }
    }

    /**
     * 判断手机是否处于锁屏状态
     * 
     * @return
     */
    private boolean isLockScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        /**
         * 锁屏状态下会返回true,否则false
         */
        boolean isLockState = km.inKeyguardRestrictedInputMode();
        return isLockState;
    }
    
    /**
     * 屏幕是否亮着
     * @param context
     * @return
     */
    private boolean isScreenOn(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the screen is on; wakeScreen is only called when this returns false.
        return powerManager.isScreenOn();
    }
    
    @SuppressWarnings("deprecation")
    private void wakeScreen(final Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. It is released by a
        // timer after 5 seconds, and the Timer thread is cancelled once the task has run.
        final PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK,"bright");
        wl.acquire();
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                wl.release();
                timer.cancel();
            }
        };
        // 5*1000 is in milliseconds, so the lock is released 5000 ms after acquire.
        timer.schedule(task, 5*1000);//5秒后释放
    }
}
