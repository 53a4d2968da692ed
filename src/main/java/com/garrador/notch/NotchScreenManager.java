package com.garrador.notch;

public class NotchScreenManager {
    public com.garrador.application.GarraDorActivity displayInNotch;
    public static NotchScreenManager sInstance;
    public static synchronized NotchScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotchScreenManager();
        }
        return sInstance;
    }
    public Object getNotchInfo(com.garrador.application.GarraDorActivity p0, com.garrador.notch.NotchScreen.NotchScreenCallback p1) {
        return null;
    }
    public boolean isNotchScreen(com.garrador.application.GarraDorActivity p0) {
        return false;
    }
    public void setDisplayInNotch(com.garrador.application.GarraDorActivity p0) {
        this.displayInNotch = p0;
    }
}
