/*
 * Logs under one tag; String.valueOf turns a null message into "null".
 */
package com.torvora.app.sjkh.util;

import android.util.Log;

/**
 * 开户模块日志
 */
public class LogUtil {
    private static final String TAG = "CRH";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
