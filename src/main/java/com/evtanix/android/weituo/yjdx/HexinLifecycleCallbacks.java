package com.evtanix.android.weituo.yjdx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities to know whether the app is in the foreground
 * ({@link #isAppVisible}). Subclasses add their own work and call super.
 */
public class HexinLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /** True while at least one activity of the app is started. */
    public volatile boolean isAppVisible;

    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isAppVisible = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isAppVisible = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        isAppVisible = startedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
