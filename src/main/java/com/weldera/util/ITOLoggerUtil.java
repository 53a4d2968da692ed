/*
 * Writes Android log messages under the tag ITO or a given tag. Debug, info and warning output is
 * gated by the shared isDebug flag, while errors are always written. A null message is logged as
 * the text "null".
 */
package com.weldera.util;

import android.util.Log;

/**
 * 人脸/证件模块日志(标签 "ITO")
 */
public class ITOLoggerUtil {
    public static final String TAG = "ITO";
    /**
     * Public and mutable, so any caller can switch off d, i and w output; e ignores it.
     */
    public static boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
