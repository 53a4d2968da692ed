/*
 * Static helpers for the push service. They detect the ROM type from system build properties,
 * format times, mark tokens and user ids in a SharedCache under a shared lock, schedule and cancel
 * heartbeat alarms and periodic jobs, URL-encode values and check whether a service is running.
 * The heartbeat path builds an Intent for IPushMethodReceiver, wraps it in a broadcast
 * PendingIntent and registers it as a repeating alarm whose period comes from
 * IPush.getHeartbeatPeriod; cancelAlarm takes that PendingIntent back. The periodic job targets
 * IPushJobService with extras that carry the same heartbeat action keys as the Intent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.IPushMethodReceiver;
import com.evtanix.service.push.IPushService;
import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.IPushJobService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PushUtils {

    public static final String ROM_EMUI = "rom_emui";
    public static final String ROM_MIUI = "rom_miui";
    public static final String MI      = "mi";
    public static final String HMS     = "hms";
    public static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    public static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    public static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";
    public static final String EMUI_API_LEVEL_KEY = "ro.build.hw_emui_api_level";
    public static final String EMUI_VERSION_KEY = "ro.build.version.emui";
    public static final String HW_SYSTEM_VERSION_KEY = "ro.confg.hw_systemversion";

    /**
     * DATE_TIME_FORMAT is the default for formatTimestamp(long), and so also for
     * getCurrentDateTime.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Held by each cache mark and check method, in addition to the class monitor those
     * synchronized static methods already take.
     */
    public static Object LOCK = new Object();



    public static String getAppVersionName(Context context) {
        // A null context yields an empty string; a failed package lookup also leaves the empty
        // string in place.
        if (context == null) {
            return "";
        }
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * format current timestamp
     *
     * @return format as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentDateTime() {
        return formatTimestamp(getCurrentTimeMillis());
    }

    /**
     * get type of rom
     *
     * @return {@link #ROM_MIUI ROM_MIUI}, {@link #ROM_EMUI ROM_EMUI} or an empty string
     */
    public static String getRomType() {
        String rom = "";

        // acquire buildExProperties
        FileInputStream fis = null;
        File file;
        Properties buildExProperties = new Properties();
        // Reads build.prop from the system root directory on every call, so isEmui and isMiui each
        // reread the file.
        file = new File(Environment.getRootDirectory(), "build.prop");
        try {
            fis = new FileInputStream(file);
            buildExProperties.load(fis);

            // The ROM_MIUI keys are checked first, so a file holding keys from both sets is
            // reported as ROM_MIUI.
            if (buildExProperties.getProperty(MIUI_VERSION_CODE_KEY, null) != null
                    || buildExProperties.getProperty(MIUI_VERSION_NAME_KEY, null) != null
                    || buildExProperties.getProperty(MIUI_STORAGE_KEY, null) != null) {
                rom = ROM_MIUI;
            } else if (buildExProperties.getProperty(EMUI_API_LEVEL_KEY, null) != null
                    || buildExProperties.getProperty(EMUI_VERSION_KEY, null) != null
                    || buildExProperties.getProperty(HW_SYSTEM_VERSION_KEY, null) != null) {
                rom = ROM_EMUI;
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays empty when no listed key is present or the file cannot be read.
        return rom;
    }


    @SuppressLint("SimpleDateFormat")
    public static String getShortCurrentTime() {
        // A new formatter is built on each call, and the pattern leaves out the year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm:ss");
        return sdf.format(new Date());
    }

    public static boolean isEmui() {
        return ROM_EMUI.equals(getRomType());
    }

    public static boolean isEmuiApiLevelAbove9()  {
        boolean isabov9 = false;
        Class SystemPropertiesProxy;
        try {
            SystemPropertiesProxy = Class
                    .forName("android.os.SystemProperties");
            // Calls SystemProperties.get(String) by reflection and reads EMUI_API_LEVEL_KEY.
            Method method = SystemPropertiesProxy.getDeclaredMethod("get", new Class[]{String.class});
            String version = (String) method.invoke(SystemPropertiesProxy, new Object[]{EMUI_API_LEVEL_KEY});
            // An absent or non-numeric property makes parseInt throw, which the catch turns into a
            // false result.
            int emuiVersionInt = Integer.parseInt(version);
            Timber.v("emuiApiLevel:" + emuiVersionInt);
            // Strictly greater, so a level of exactly 9 gives false.
            if (emuiVersionInt > 9) {
                isabov9 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isabov9;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isMiui() {
        return ROM_MIUI.equals(getRomType());
    }

    public static boolean putIfNotEmpty(Map<String, String> settings, String key, String value) {
        // Returns false and leaves the map unchanged when the map is null or the key or value is
        // empty.
        if (settings == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        settings.put(key, value);
        return true;
    }

    public static synchronized void markInContextCache(Context mContext, String userId) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userId)) return;
            SharedCache tokenUtils = SharedCache.getInstance(mContext);
            // The literal equals the 30*24*3600 used in markInPushCache. The id is stored as its
            // own value, so isMarkedInContextCache only needs a non-empty read.
            tokenUtils.put(userId, userId, 2592000);
        }
    }

    public static synchronized void markInPushCache(String token) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // Takes its context from the IPush singleton rather than from a caller, unlike
            // markInContextCache.
            final SharedCache tokenUtils = SharedCache.getInstance(IPush.getInstance().getContext());
            tokenUtils.put(token, token, 30 * 24 * 3600);
        }
    }

    public static void cancelAllJobs(Context context) {
        // Runs only on SDK 22 and above; on lower levels nothing is cancelled.
        if (Build.VERSION.SDK_INT > 21) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }
    }

    public static synchronized boolean isMarkedInContextCache(Context context, String userId) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userId)) return false;
            final SharedCache tokenUtils = SharedCache.getInstance(context);
            String s = tokenUtils.getString(userId);
            // True only when the cache returns a non-empty string for this id.
            return !TextUtils.isEmpty(s);
        }
    }

    public static boolean isHwidVersionSupported(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // An uninstalled package throws NameNotFoundException and leads to false; otherwise
            // the result is true only when versionCode meets the threshold.
            PackageInfo packageInfo = manager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                int version = packageInfo.versionCode;
                Timber.v("com.huawei.hwid:" + version);
                return version >= 20401300;

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void cancelJob(Context context, int jobId) {
        if (Build.VERSION.SDK_INT > 21) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(jobId);
        }
    }

    public static String formatTimestamp(long millis, SimpleDateFormat dateTimeFormat) {
        return dateTimeFormat.format(new Date(millis));
    }

    public static String formatCurrentTime(SimpleDateFormat SimpleDateFormat) {
        return formatTimestamp(getCurrentTimeMillis(), SimpleDateFormat);
    }

    public static PendingIntent startHeartbeatAlarm(@NonNull Context context, @NonNull String reason) {
        // Returns the PendingIntent so the caller can pass it to cancelAlarm later.
        return setRepeatingAlarm(context, getHeartbeatPendingIntent(context, reason));
    }

    public static PendingIntent setRepeatingAlarm(@NonNull Context context, @NonNull PendingIntent operation) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed time since boot keeps counting in sleep, and the WAKEUP type wakes the device.
        // The first trigger comes one period from now; with a period of 60000 it fires at
        // now+60000 and then every 60000 ms.
        long currentTime = SystemClock.elapsedRealtime();
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + IPush.getHeartbeatPeriod(),
                IPush.getHeartbeatPeriod(), operation);
        return operation;
    }

    public static PendingIntent getHeartbeatPendingIntent(@NonNull Context context, @NonNull String reason) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call match one PendingIntent, since
        // action and component are the same. The latest reason replaces the extras, and a freshly
        // built instance can still cancel an earlier alarm.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(context, 0, getHeartbeatIntent(context, reason), flag);
    }

    //get intent of action heartbeat action
    public static Intent getHeartbeatIntent(@NonNull Context context, @NonNull String reason) {
        Intent intent = new Intent(context, IPushMethodReceiver.class);
        intent.setAction("com.evtanix.push.action.heartbeat");
        intent.putExtra("com.evtanix.push.flag.from", reason);
        intent.putExtra("com.evtanix.push.action", "com.evtanix.push.action.heartbeat");
        return intent;
    }

    public static String urlEncode(String value) {
        // Encodes only when the default charset needs more bytes than there are chars. "abc" (3
        // bytes, 3 chars) is returned unchanged, even if it contained spaces or '&', while "é"
        // takes 2 bytes in UTF-8 and becomes "%C3%A9".
        if (!TextUtils.isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return value;
    }

    /**
     * Same test as urlEncode, but an encoding failure returns fileName instead of throwing.
     */
    public static String urlEncodeOrDefault(String value, String fileName) {
        if (!TextUtils.isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
                value = fileName;
            }
        }
        return value;
    }

    // Returns true when scheduling the job did not succeed.
    public static boolean schedulePeriodicJob(Context context, int id, long time) {
        boolean failed = false;
        // On SDK 21 and below no job is scheduled and false is returned.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context.getApplicationContext().getPackageName(),
                    IPushJobService.class.getName()));
            builder.setPeriodic(time);
            //set extra for job
            PersistableBundle pb = new PersistableBundle();
            pb.putString("com.evtanix.push.flag.from", "com.evtanix.push.flag.from.other");
            pb.putString("com.evtanix.push.action", "com.evtanix.push.action.heartbeat");
            builder.setExtras(pb);
            int ret = jobScheduler.schedule(builder.build());
            // JobScheduler.schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so zero or
            // below counts as failure.
            if (ret <= 0) {
                failed = true;
            }
        }
        return failed;
    }

    public static <V> boolean isEmpty(V[] arr) {
        return arr == null || arr.length == 0;
    }

    public static String formatTimestamp(long millis) {
        return formatTimestamp(millis, DATE_TIME_FORMAT);
    }

    public static boolean isSupportedEmui(Context mContext){
        // The result comes solely from isEmuiApiLevelAbove9.
        if(isEmuiApiLevelAbove9()){
            return true;
        }
        return false;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String[] getDeviceIds(Context context) {
        String[] deviceIds;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
        // Below SDK 23 the array has one entry. Otherwise it has one entry per slot index from
        // getPhoneCount, and zero slots give an empty array.
        if(Build.VERSION.SDK_INT<23){
            deviceIds = new String[]{tm.getDeviceId()};
        }else{
            int phoneNum = tm.getPhoneCount();
            deviceIds = new String[phoneNum];
            for (int i = 0; i < phoneNum; i++) {
                deviceIds[i] = tm.getDeviceId(i);
            }
        }
        return deviceIds;

    }

    public static void cancelAlarm(@NonNull Context context, @NonNull PendingIntent operation) {
        // A null PendingIntent returns early, before the AlarmManager is fetched.
        if (operation == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(operation);
    }

    public static boolean putIfKeyNotEmpty(Map<String, String> settings, String key, String value) {
        // Unlike putIfNotEmpty, this stores a null or empty value as long as the key is non-empty.
        if (settings == null || TextUtils.isEmpty(key)) {
            return false;
        }
        settings.put(key, value);
        return true;
    }

    public static synchronized boolean isMarkedInPushCache(String token) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(token)) {
                return false;
            }

            // Reads through the IPush singleton's context, the same cache markInPushCache writes
            // to.
            final SharedCache tokenUtils = SharedCache.getInstance(IPush.getInstance().getContext());
            String s = tokenUtils.getString(token);
            return !TextUtils.isEmpty(s);

        }
    }

    public static boolean isServiceRunning(@NonNull Context context, @NonNull String serviceName, @NonNull String packageName) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 1000 running services and needs both the package and class names
        // to match.
        final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
        if (services == null || services.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (TextUtils.equals(service.service.getPackageName(), packageName)
                    && TextUtils.equals(service.service.getClassName(), serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPushServiceRunning(Context context, Class<IPushService> pushServiceClass) {
        // Checks for the service under the caller's own package name.
        return isServiceRunning(context, pushServiceClass.getName(), context.getPackageName());
    }
}
