/*
 * Logs msg at debug level through Log.d; a null msg becomes the text null.
 */
package com.torsazo.log;

import android.util.Log;

/**
 * 服务模块日志
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
