package com.evtanix.router.core;

import android.util.Log;

/**
 * 路由的日志与异常输出
 */
public class Debugger {

    public static final String TAG = "Router";

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t == null ? "null" : t.toString(), t);
    }

    public static void handleException(Throwable t) {
        Log.e(TAG, t == null ? "null" : t.toString(), t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, t == null ? "null" : t.toString(), t);
    }
}
