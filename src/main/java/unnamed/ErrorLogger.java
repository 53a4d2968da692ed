/*
 * Sets up crash reporting for the process and keeps a persisted count of saved reports not yet
 * uploaded. init fills the directory and version fields of ErrorReportData and puts a
 * DefaultCrashHandler in front of the previous default handler. Other entry points call init
 * lazily with the application instance when no context is stored. record hands messages to
 * DefaultCrashHandler, and upload returns false in every case. onReportSaved and onUploadSuccess
 * move the counter up and down under the class lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;

/**
 * 错误报告：安装未捕获异常处理器，记录CBAS错误，统计未上传的报告
 */
public class ErrorLogger {

    private static final String SP_NAME = "_sp_error_report";
    private static final String KEY_FAILED_UPLOAD_COUNT = "failed_upload_count";

    private static Context appContext;

    /**
     * 安装DefaultCrashHandler（已安装时不重复安装），并初始化报告中的应用信息
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the static field does not hold a shorter-lived one;
        // falls back to the given context when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ErrorReportData.filesDir = appContext.getFilesDir().getAbsolutePath();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (info.versionName != null) {
                ErrorReportData.appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.printStackTrace(e);
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check keeps repeated init calls from nesting one crash handler inside
        // another; the previous handler is passed along to the new one.
        if (!(current instanceof DefaultCrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultCrashHandler(appContext, current));
        }
    }

    public static void install(Context context) {
        init(context);
    }

    public static void attach(Context context) {
        init(context);
    }

    private static Context getContext() {
        if (appContext == null) {
            // If the application instance is null too, init returns early, appContext stays null,
            // and callers receive null.
            init(HexinApplication.getHxApplication());
        }
        return appContext;
    }

    /**
     * 记录一条CBAS错误：写成报告文件，有网络时上传
     */
    public static void record(String message) {
        DefaultCrashHandler.uploadWithExtra(message, getContext());
    }

    public static void log(String message) {
        record(message);
    }

    public static void logError(String message) {
        record(message);
    }

    /**
     * 上传报告文件。没有配置错误报告服务器，按服务器不可达处理，文件留待以后
     *
     * @return 是否上传成功
     */
    public static boolean upload(Context context, String fileName) {
        File file = new File(ErrorReportData.filesDir, fileName);
        if (!file.exists()) {
            return false;
        }
        Logger2.info("ErrorLogger", "no error report server, keep " + fileName);
        return false;
    }

    /**
     * 保存了一份报告，未上传的报告数加一
     */
    public static synchronized void onReportSaved() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // Read-modify-write of the counter; the class lock stops two saves in this process
            // from both reading the same old value.
            sp.edit().putInt(KEY_FAILED_UPLOAD_COUNT, sp.getInt(KEY_FAILED_UPLOAD_COUNT, 0) + 1).apply();
        }
    }

    /**
     * 报告上传成功：删除报告文件，未上传的报告数减一
     */
    public static synchronized void onUploadSuccess(String fileName) {
        File file = new File(ErrorReportData.filesDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            int count = sp.getInt(KEY_FAILED_UPLOAD_COUNT, 0);
            // Clamped at zero, so a success with no recorded save cannot make the count negative.
            sp.edit().putInt(KEY_FAILED_UPLOAD_COUNT, Math.max(0, count - 1)).apply();
        }
    }

    /**
     * 已保存但未上传成功的报告数
     */
    public static synchronized int getFailedUploadCount() {
        SharedPreferences sp = getPreferences();
        return sp == null ? 0 : sp.getInt(KEY_FAILED_UPLOAD_COUNT, 0);
    }

    private static SharedPreferences getPreferences() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
