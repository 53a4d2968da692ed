/*
 * Static debug logging plus a frame-rate report computed from the public static frame counters.
 */
package com.weldera.ito.record.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class ITOTestLog {
    public static final String TAG = "ITOTestLog";
    /** 是否统计检测帧率 */
    public static boolean isDebug = false;
    /** 累计检测帧数 */
    public static int sfFrame;
    /** 累计处理帧数 */
    public static int frame;

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void netE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void netd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    private static long sFrameStart;
    private static int sStartFrame;

    /**
     * 每秒输出一次检测帧率(按 sfFrame 的增量计算)
     */
    public static void logSf() {
        long now = System.currentTimeMillis();
        // The first call only records a baseline time and count.
        if (sFrameStart == 0) {
            sFrameStart = now;
            sStartFrame = sfFrame;
        }
        if (now - sFrameStart >= 1000) {
            // Frames counted since the last report, scaled to per second: 45 frames over 1500 ms
            // logs 30.
            Log.d(TAG, "detect fps: " + (sfFrame - sStartFrame) * 1000 / (now - sFrameStart));
            sFrameStart = now;
            sStartFrame = sfFrame;
        }
    }
}
