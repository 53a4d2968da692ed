/*
 * Writes debug messages and throwables to the Android log under one shared tag; String.valueOf
 * turns null into the text null.
 */
package com.obrito.lib.core.uti;

import android.util.Log;

/**
 * 模块日志
 */
public class CoreLogUtil {
    private static final String TAG = "CRHCore";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
