/*
 * Wraps android.util.Log under one fixed tag; every method prints only while the static isDebug
 * switch is true.
 */
package com.android.jalvirex.framework.util;

/**
 * 框架日志输出，isDebug 为 false 时不输出
 */
public class Log {
    public static final String TAG = "jalvirex";

    /**
     * 是否输出调试日志
     */
    public static boolean isDebug = false;

    /**
     * 是否输出消息流转日志
     */
    public static boolean isTkMessageLog = false;

    public static void d(String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null" before it is printed.
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            android.util.Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            android.util.Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isDebug) {
            android.util.Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
