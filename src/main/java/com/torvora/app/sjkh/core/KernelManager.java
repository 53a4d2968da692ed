package com.torvora.app.sjkh.core;

public class KernelManager {
    public static KernelManager sInstance;
    public static synchronized KernelManager getInstance() {
        if (sInstance == null) {
            sInstance = new KernelManager();
        }
        return sInstance;
    }
    public void registerKernel(com.torvora.app.sjkh.KernelHelper p0) {
    }
    public Object unRegisterKernel(com.torvora.app.sjkh.KernelHelper p0) {
        return null;
    }
}
