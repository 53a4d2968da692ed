package com.android.jalvirex.framework.speed;

public class SpeedOptions {
    public Object isAutoRoute;
    public Object isOnlySpeed;
    public static SpeedOptions sInstance;
    public void clear() {
    }
    public static synchronized SpeedOptions getInstance() {
        if (sInstance == null) {
            sInstance = new SpeedOptions();
        }
        return sInstance;
    }
}
