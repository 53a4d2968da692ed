/*
 * Collects crash details when it runs as an uncaught-exception handler. It logs the throwable,
 * starts a CrashToastThread, and stores package version and Build fields in a shared static map.
 * It then writes each stack-trace line to logcat, assembles a timestamped report, sleeps and exits
 * the process. Static state links the steps: saveCrashInfo fills extraInfo before buildCrashLog
 * reads it, and buildCrashLog refreshes date before getLogFileName formats it. Static wrappers
 * over Log cover error and debug output.
 */
package com.weldera.union.fido.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public final class Logger2 implements java.lang.Thread.UncaughtExceptionHandler {

    /**
     * Values match the android.util.Log priorities, VERBOSE 2 through ASSERT 7, and CLOSE is one
     * above the highest.
     */
    public static enum LogLevel {
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), ASSERT(7), CLOSE(8);
        public int value;

        private LogLevel(int value) {
            this.value = value;
        }
    }

    static {
        LogLevel defaultLevel = LogLevel.DEBUG;
    }

    public static String TAG = "LogHelper";

    /**
     * Created on first call to getInstance; volatile makes the assigned reference visible to other
     * threads.
     */
    public static volatile Logger2 instance;

    /**
     * Key/value lines written into every crash report. saveCrashInfo adds versionName, versionCode
     * and one entry per Build field, and entries stay in the map across crashes, with later puts
     * replacing earlier values.
     */
    public static Map<String, String> extraInfo = new HashMap<String, String>();

    /**
     * Hour resolution means every crash within the same hour maps to the same log file name.
     */
    @SuppressLint("SimpleDateFormat")
    public static DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH");

    public static SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Timestamp shared by buildCrashLog and getLogFileName; it is replaced at the start of each
     * report.
     */
    public static Date date = new Date();

    public static final Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2();
        }
        return instance;
    }

    /**
     * 打印错误日志
     *
     * @param tag
     * @param msg
     */
    public static final void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 打印调试日志
     *
     * @param tag
     * @param msg
     */
    public static final void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static Context getContext() {
        return null;
    }

    /**
     * Report layout is a newline and timestamp, then one key=value line per extraInfo entry, then
     * the trace of ex. On success it returns getLogFileName for the refreshed date; on any
     * exception it logs it and returns null.
     */
    public static String buildCrashLog(Throwable ex) {
        date = new Date();
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("\r\n" + logFormat.format(date) + "\n");
            if (extraInfo.size() != 0){
                for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                    String key = entry.getKey();
                    sb.append(key).append("=").append(entry.getValue()).append("\n");
                }
            }
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Appends the trace of each nested cause in turn until getCause returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            return getLogFileName();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            sb.append("an error occured while writing file...\r\n");
            getLogFileName();
            return null;
        }
    }

    /**
     * For a date at 14:05 the name is "/log_" plus the day in yyyy-MM-dd, then "_14.log".
     */
    public static String getLogFileName() {
        return "/log_" + fileNameFormat.format(date) + ".log";
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("Exception", thread.getName() + ex.toString());
        saveCrashInfo(ex);
        SystemClock.sleep(3000);
        // 退出程序
        System.exit(1);
    }

    /**
     * Returns false only for a null throwable; any exception thrown while collecting is printed
     * and true is still returned.
     */
    private boolean saveCrashInfo(Throwable e) {
        if (e == null) {
            return false;
        }
        try {
            new CrashToastThread(this).start();
            try {
                // A failed package lookup is logged and skipped, so Build fields and the stack
                // trace are still collected.
                PackageManager pm = getContext().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // A missing versionName is stored as the text "null".
                    String versionName = pi.versionName == null ? "null" : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    extraInfo.put("versionName", versionName);
                    extraInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.e(TAG, "an error occured when collect package info", ex);
            }
            // Reads each field declared on Build reflectively with a null receiver; a field whose
            // read fails is logged and the loop continues.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    extraInfo.put(field.getName(), field.get(null).toString());
                } catch (Exception ex) {
                    Log.e(TAG, "an error occured when collect crash info", ex);
                }
            }
            String[] stLines = getStackTraceLines(e);
            for (String stLine:stLines){
                Log.e("Exception", stLine);
            }
            buildCrashLog(e);
            // With the later 3-second sleep in uncaughtException, the process exits about 6
            // seconds after the crash.
            SystemClock.sleep(3000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Splits the printed trace of t into lines, and a null throwable gives an empty array. If
     * reading throws, the exception text is added as the last line.
     */
    public static String[] getStackTraceLines(Throwable t) {
        if (t == null) {
            return new String[]{};
        }
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        LineNumberReader r = new LineNumberReader(new StringReader(sw.toString()));
        List<String> lines = new ArrayList<String>();
        try {
            for (String line = r.readLine(); line != null;
                 line = r.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            lines.add(e.toString());
        }
        String[] result = new String[lines.size()];
        lines.toArray(result);
        return result;
    }

}
