/*
 * Counts calls to update and, once at least interval seconds have passed since the current window
 * began, logs frames per second for that window and starts a new one.
 */
package com.weldera.util;

/**
 * 帧率统计：每 interval 秒输出一次 name 的帧率
 */
public class ITOFpsUtil {
    private final String name;
    private final int interval;
    private long startTime;
    private int frames;

    public ITOFpsUtil(String name, int interval) {
        this.name = name;
        // A zero or negative interval becomes one second.
        this.interval = interval <= 0 ? 1 : interval;
    }

    /**
     * 每处理一帧调用一次
     */
    public void update() {
        long now = System.currentTimeMillis();
        // Zero marks that no window has started, so the first call opens one.
        if (startTime == 0) {
            startTime = now;
        }
        frames++;
        long elapsed = now - startTime;
        // With interval 2 and 60 frames over 2000 ms, this logs 30 fps.
        if (elapsed >= interval * 1000L) {
            ITOLoggerUtil.d(name + ": " + (frames * 1000f / elapsed) + " fps");
            startTime = now;
            frames = 0;
        }
    }
}
