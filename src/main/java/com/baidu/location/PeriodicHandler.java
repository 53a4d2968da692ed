package com.baidu.location;

import android.os.Handler;

/**
 * Lazily created single instance with a main-thread handler; running and scheduled are read by
 * PeriodicRunnable.
 */
public class PeriodicHandler implements ServiceConstants, LocationConstants {
    public static PeriodicHandler instance;
    public Handler handler = null;
    public boolean running = false;
    public boolean scheduled = false;

    public PeriodicHandler() {
        handler = new Handler();
    }

    /**
     * Not synchronized, so two threads calling this at the same moment can each create an
     * instance.
     */
    public static PeriodicHandler getInstance() {
        if (instance == null) {
            instance = new PeriodicHandler();
        }
        return instance;
    }

    private void cleanup() {
    }

    /**
     * Only clears the flag; a posted task still runs once more, sees running false and does not
     * repost.
     */
    public void stop() {
        running = false;
    }

    /**
     * Sets running and posts a PeriodicRunnable, which checks isRunning to keep going. A call while
     * running does nothing, and a task left over from stop is dropped, so only one runnable repeats.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(new PeriodicRunnable(this));
    }

    public static boolean isRunning(PeriodicHandler periodicHandler) {
        return periodicHandler.running;
    }

    public static void runCleanup(PeriodicHandler periodicHandler) {
        periodicHandler.cleanup();
    }

    public static Handler getHandler(PeriodicHandler periodicHandler) {
        return periodicHandler.handler;
    }

    public static boolean setScheduled(PeriodicHandler periodicHandler, boolean scheduled) {
        periodicHandler.scheduled = scheduled;
        return scheduled;
    }
}
