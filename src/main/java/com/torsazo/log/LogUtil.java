/*
 * Static wrappers over Log.d and Log.e. msg passes through String.valueOf, so a null message is
 * logged as the text null instead of failing.
 */
package com.torsazo.log;

import android.util.Log;

/**
 * 服务模块日志
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
