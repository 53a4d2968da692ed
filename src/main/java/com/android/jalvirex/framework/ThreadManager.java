package com.android.jalvirex.framework;

public class ThreadManager {
    public static ThreadManager sInstance;
    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }
    public Object submit(Thread p0) {
        return null;
    }
    public Object submit(com.android.jalvirex.framework.speed.BaseSpeedThread p0) {
        return null;
    }
    public Object submit(com.jalvirex.framework.support.upgrade.NewUpgradeManager.H5FileUpgradeThread p0) {
        return null;
    }
}
