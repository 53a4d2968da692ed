/*
 * Holds speed-test flags shared through getInstance. Both start false and clear() resets them, and
 * the fields are plain public booleans with no locking.
 */
package com.android.jalvirex.framework.speed;

/**
 * 测速选项
 */
public class SpeedOptions {
    private static SpeedOptions sInstance;

    /** 测速后是否自动切换到最优地址 */
    public boolean isAutoRoute;
    /** 只测速，不改变优先地址 */
    public boolean isOnlySpeed;

    public static synchronized SpeedOptions getInstance() {
        if (sInstance == null) {
            sInstance = new SpeedOptions();
        }
        return sInstance;
    }

    public void clear() {
        isAutoRoute = false;
        isOnlySpeed = false;
    }
}
