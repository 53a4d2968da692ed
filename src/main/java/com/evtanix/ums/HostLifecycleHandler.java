/*
 * Counts started activities from the lifecycle callbacks and reports the host app as in the
 * foreground while that count is above zero. Only the started and stopped callbacks change
 * anything.
 */
package com.evtanix.ums;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录宿主应用是否在前台：有 Activity 处于 started 状态即为前台
 */
public class HostLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every handler instance updates the same count.
     */
    public static int sStartedCount = 0;

    public static boolean isHostApplicationOnForeground() {
        return sStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when more stops than starts are seen.
        if (sStartedCount > 0) {
            sStartedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
