package com.obrito.lib.core.uti;

public class ActivityLifecycleCallbacks {
    public static ActivityLifecycleCallbacks sInstance;
    public void addAppStateChangeListener(com.obrito.lib.core.uti.ActivityLifecycleCallbacks.OnAppStateChangeListener p0) {
    }
    public static synchronized ActivityLifecycleCallbacks getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleCallbacks();
        }
        return sInstance;
    }
    public void removeAppStateChangeListener(com.obrito.lib.core.uti.ActivityLifecycleCallbacks.OnAppStateChangeListener p0) {
    }

    public static class OnAppStateChangeListener {
    }
}
