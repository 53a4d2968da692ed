/*
 * Re-registers each account's daily appoint reminder alarm after the device boots. onReceive exits
 * unless a global cancel limit is stored, then passes each account to setAppointAlarm. That method
 * reads the account's switch, hour and minute, cancels older alarms whose request codes derive
 * from that time, and sets one repeating RTC_WAKEUP alarm under the account's stored request code,
 * aimed at LocalPushReceiver with PUSH_APPOINT.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtanix.android.weituo.WeituoUserInfoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount;

/**
 * 开机自启动广播接收器，设置本地推送提醒
 * 
 *
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_BOOT.equals(intent.getAction())) {
            int maxLimit = SharedPrefUtils.getInt(context, "SP_NOTIFY_SETTING", "SP_NOTIFY_SETTING_ACCOUNT_CODE_MAX", -1);
            // -1 means no limit was ever stored, so no account's alarm is touched.
            if(maxLimit == -1){
                return;
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            ArrayList<WeituoAccount> accounts = WeituoUserInfoManager.getInstance(context).getCurrentYyb(false, 0);
            for(int i = accounts.size() -1; i >= 0 ; i--){
                setAppointAlarm(context, accounts.get(i), maxLimit, am);
            }
        }
    }

    /**
     * 设置定投提醒机制
     * 
     * @param context
     * @param account
     * @param maxloop
     *            需要取消的旧提醒数量上限
     * @param am
     */
    private void setAppointAlarm(Context context, WeituoAccount account, int maxloop, AlarmManager am) {
        // All reads use the account's key as the preference name, so each account keeps its own
        // switch, time and request code.
        boolean isAppoint = SharedPrefUtils.getBoolean(context, account.accountKey, "sp_is_notify_setting_appoint_state", false);// 是否定投推送
        if (isAppoint) {
            int hour = SharedPrefUtils.getInt(context, account.accountKey, "sp_notify_setting_appoint_hour", -1);
            int minute = SharedPrefUtils.getInt(context, account.accountKey, "sp_notify_setting_appoint_minute", -1);
            if (hour != -1 && minute != -1) {
                long nowTime = System.currentTimeMillis();
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(nowTime);
                // The trigger is today at the stored time, or tomorrow if that time has already
                // passed, and then repeats daily.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() < nowTime) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                Intent intent = new Intent(context, LocalPushReceiver.class);// 这为一个显式intent
                intent.putExtra(LocalPushReceiver.PUSH_TYPE, LocalPushReceiver.PUSH_APPOINT);

                // Old request codes join j, hour and minute as decimal text: j=1, hour=9,
                // minute=30 gives "1930", parsed to 1930. FLAG_NO_CREATE returns null when no such
                // PendingIntent exists, so only alarms that were actually set are cancelled.
                for (int j = 0; j < maxloop; j++) {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(j + "" + hour + minute), intent, PendingIntent.FLAG_NO_CREATE);
                    if (pendingIntent != null) {
                        am.cancel(pendingIntent);
                    }
                }

                int methodCode = SharedPrefUtils.getInt(context, account.accountKey, "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME", -2);
                // Without a stored code the old alarms stay cancelled and this account gets no new
                // reminder.
                if (methodCode == -2) {
                    return;
                }
                // Flag 0 reuses a matching PendingIntent or creates one; the alarm then fires
                // every INTERVAL_DAY from the computed first trigger.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, methodCode, intent, 0);
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}
