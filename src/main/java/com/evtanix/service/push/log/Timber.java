package com.evtanix.service.push.log;

import android.util.Log;

/**
 * 推送模块的日志：消息支持 String.format 格式的参数
 */
public class Timber {

    public static final String TAG = "IPush";

    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    /** verbose */
    public static void v(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    /** warn，附带异常 */
    public static void w(Throwable t, String message, Object... args) {
        Log.w(TAG, format(message, args), t);
    }

    /** warn */
    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    /** debug */
    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }
}
