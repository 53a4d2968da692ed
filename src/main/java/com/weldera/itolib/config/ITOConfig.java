package com.weldera.itolib.config;

public class ITOConfig {
    public Object bindStatus;
    public static ITOConfig sInstance;
    public static synchronized ITOConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ITOConfig();
        }
        return sInstance;
    }
}
