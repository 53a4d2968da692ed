/*
 * Measures download speed from the device-wide received-byte counter between calls, starting from
 * the values read at construction.
 */
package com.torvora.app.sjkh.speed;

import android.net.TrafficStats;

/**
 * 按本机接收字节数的增量计算下行网速
 */
public class NetSpeed {
    private long lastTotalRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTimeStamp = System.currentTimeMillis();

    /**
     * @return 与上次调用之间的网速，如 "12.5KB/s"
     */
    public String getNetSpeed() {
        long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Clamped to 1ms so two calls in the same millisecond never divide by zero.
        long interval = Math.max(1, nowTimeStamp - lastTimeStamp);
        // An unsupported counter, or one that went backwards, counts as zero bytes.
        long bytes = nowTotalRxBytes == TrafficStats.UNSUPPORTED ? 0 : Math.max(0, nowTotalRxBytes - lastTotalRxBytes);
        lastTotalRxBytes = nowTotalRxBytes;
        lastTimeStamp = nowTimeStamp;
        // Example: 25600 bytes over 2000ms gives 12.5 KB/s.
        double kbPerSecond = bytes * 1000d / interval / 1024d;
        return String.format(java.util.Locale.US, "%.1fKB/s", kbPerSecond);
    }
}
