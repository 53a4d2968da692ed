/*
 * Passes messages straight to the Android error and warning logs under the caller's tag, with no
 * debug switch.
 */
package com.weldera.util;

import android.util.Log;

/**
 * 日志
 */
public class ITOLogs {

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
