package com.garrador.utils;

public class ToolUtils {
    public static ToolUtils sInstance;
    public static synchronized ToolUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ToolUtils();
        }
        return sInstance;
    }
    public void setAnctionNom(android.os.Bundle p0, int p1) {
    }
}
