package com.android.jalvirex.framework.util;

public class FlowNoGenerater {
    public static FlowNoGenerater sInstance;
    public int generaterFlowNo() {
        return 0;
    }
    public static synchronized FlowNoGenerater getInstance() {
        if (sInstance == null) {
            sInstance = new FlowNoGenerater();
        }
        return sInstance;
    }
}
