package com.evtanix.zzyq.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the SDK's open activities so that leaving the SDK can close all of them at once. */
public final class ActivityCollector {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private ActivityCollector() {
    }

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Finishes every collected activity that is not finishing yet, then forgets them all. */
    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
