/*
 * Reacts to connectivity broadcasts by scheduling a delayed update retry and by keeping the push
 * CommunicationService informed. onReceive first hands the intent to retryFiles, which manages one
 * Timer stored on HexinApplication, so a newer broadcast replaces a pending retry and a disconnect
 * cancels it. If no CommunicationService instance exists, it starts that service or schedules
 * PushJobService when push is enabled. Otherwise it classifies the active network and reports
 * connect or disconnect to the service.
 */
package com.evtanix.plat.android;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evtanix.android.service.push.PushJobService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppDownloadManager;
import unnamed.JobSchedulerHelper;
import unnamed.Logger2;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "ConnectionChangeReceiver";
    /**
     * 3000 ms delay before RetryTimerTask runs; each new broadcast within that window restarts the
     * countdown.
     */
    public static final int TIMER_OUT_TIME = 2 * 1000 + 1000;
    public static final int MINIMUM_LATEENCY=1000;
    public String networkTypeName = "invalid";
    /**
     * Per-instance state starting at -1; when there is no active network this field is what
     * onNetWorkDisConnedted receives, so it reflects only what this instance set earlier.
     */
    public int networkType = -1;
    public Timer mTimer = null;

    /**
     * 是否启用网络变化广播接收器
     *
     * @param context
     * @param enabled
     */
    public static void enableReceiver(final Context context, final boolean enabled) {
        final PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context, ConnectionChangeReceiver.class);
        if (enabled) {/*启用组件(恢复默认状态)*/
            Logger2.verbose(TAG, "enable connection receiver");
            // DEFAULT restores the manifest-declared state rather than forcing enabled;
            // DONT_KILL_APP keeps the running process alive across the change.
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } else {
            Logger2.verbose(TAG, "disable connection receiver");
            /*禁用组件*/
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 重新启动Communication Service
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug(TAG, "onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this);
        retryFiles(context, intent);

        CommunicationService cs = CommunicationService.getCommunicationService();
        if (cs == null) {
            SharedPreferences settings = context.getSharedPreferences("push_setting.dat", 0);
            boolean openPush = true;
            if (settings != null) {
                // Push counts as on when the preference file or key is absent.
                openPush = settings.getBoolean("open_push", true);
            }
            if (openPush) {
                // Below Android O the service is started directly; from O on a job is scheduled
                // instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent i = new Intent(context, CommunicationService.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("hexin_connect_push_flag_key", "hexin_connect_push_flag");
                    context.startService(i);
                } else {
                    executeJobService();
                }
            }
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        StringBuffer buf = new StringBuffer();
        buf.append("Connection Disconnect at ");
        buf.append(formatter.format(curDate));
        buf.append("\n");
        buf.append("networkType=");
        if (null == cm) {
            networkType = 0;                                    //未知网络
            cs.onNetworkConnected(networkType);
            buf.append("unknown:cm is null");

        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                networkTypeName = info.getTypeName();
                // A wifi name in any case gives 1, any name containing mobile gives 2, and
                // anything else gives 0.
                if (null != networkTypeName && networkTypeName.equalsIgnoreCase("wifi")) {
                    networkType = 1;                            //wifi
                    buf.append(networkTypeName);
                } else if (null != networkTypeName && networkTypeName.toLowerCase().indexOf("mobile") >= 0) {
                    networkType = 2;                            //移动网络
                    buf.append(networkTypeName);
                } else {
                    networkType = 0;
                    buf.append("unknown: activeinfo is not null");
                }

                // The service may replace the classified type, and its returned value is the one
                // reported and kept in the field.
                networkType = cs.saveNetworkInfo(networkType, info);

                // A present but unconnected network reports nothing to the service.
                if (info.isConnected()) {
                    cs.onNetworkConnected(networkType);
                }
            } else {
                cs.onNetWorkDisConnedted(networkType);
                buf.append("activeinfo is null");
            }
        }

        Logger2.info(TAG, "" + buf.toString());

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void executeJobService() {
        ComponentName mServiceComponent = new ComponentName(HexinApplication.getHxApplication(), PushJobService.class);
        // push 服务的 job id
        JobInfo.Builder memoryLimited = new JobInfo.Builder(3, mServiceComponent);
        memoryLimited.setMinimumLatency(MINIMUM_LATEENCY).setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        JobSchedulerHelper.getInstance().schedule(memoryLimited.build());
    }

    private void retryFiles(Context context, Intent intent) {
        if (HexinApplication.getHxApplication() != null) {
            // The timer lives on the application and is shared by all receiver instances, since
            // the platform may deliver each broadcast to a new receiver object.
            mTimer = HexinApplication.getHxApplication().getmRetryUpdateTimer();
            boolean noConnectivity = false;
            try {
                // If reading the extra throws, the broadcast is handled as a connection change,
                // not a disconnect.
                noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (noConnectivity) {                                        //网络断开
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                    HexinApplication.getHxApplication().setmRetryUpdateTimer(null);
                }
                return;
            }
            // Cancelling any pending retry means only the newest broadcast's timer fires; three
            // broadcasts 1 s apart give one retry 3 s after the last.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new RetryTimerTask(), TIMER_OUT_TIME);    //定时启动更新服务
            HexinApplication.getHxApplication().setmRetryUpdateTimer(mTimer);

        }
    }

    /**
     * Runs on the Timer's background thread and clears the application's reference after
     * retryUpdate, so the next broadcast starts a fresh timer.
     */
    public class RetryTimerTask extends TimerTask {

        @Override
        public void run() {

            AppDownloadManager.getInstance().retryUpdate();
            HexinApplication.getHxApplication().setmRetryUpdateTimer(null);
        }

    }

}
