/*
 * Counts started Activities to tell when the app moves between foreground and background. When the
 * count rises from 0 to 1, fromFront is called on every listener; when it falls to 0, toFront is
 * called. The instance must be registered with the Application to receive these events, and one
 * shared instance holds both the count and the listener list.
 */
package com.obrito.lib.core.uti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计可见的 Activity，得出应用进入后台、回到前台
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleCallbacks INSTANCE = new ActivityLifecycleCallbacks();

    private final List<OnAppStateChangeListener> listeners = new ArrayList<>();
    /**
     * Number of Activities between onActivityStarted and onActivityStopped; never below 0.
     */
    private int startedCount;

    public interface OnAppStateChangeListener {
        /**
         * 应用离开前台（进入后台）
         */
        void toFront();

        /**
         * 应用回到前台
         */
        void fromFront();
    }

    public static ActivityLifecycleCallbacks getInstance() {
        return INSTANCE;
    }

    public void addAppStateChangeListener(OnAppStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppStateChangeListener(OnAppStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: going from A to B starts B before A stops, so the count goes 1, 2, 1 and no
        // listener fires.
        if (startedCount == 1) {
            // Iterates over a copy so that a listener may add or remove listeners during the
            // callback.
            for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
                listener.fromFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start; toFront then fires again at 0.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            for (OnAppStateChangeListener listener : new ArrayList<>(listeners)) {
                listener.toFront();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
