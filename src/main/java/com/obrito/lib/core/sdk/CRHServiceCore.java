package com.obrito.lib.core.sdk;

public class CRHServiceCore {
    public Object cRHPatcherService;
    public static CRHServiceCore sInstance;
    public Object getCRHLauncher() {
        return null;
    }
    public com.obrito.lib.core.sdk.CRHPatcherService getCRHPatcherService() {
        return null;
    }
    public static synchronized CRHServiceCore getInstance() {
        if (sInstance == null) {
            sInstance = new CRHServiceCore();
        }
        return sInstance;
    }
}
