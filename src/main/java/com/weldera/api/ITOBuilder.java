package com.weldera.api;

public class ITOBuilder {
    public static Object bestFace;
    public static Object clipedBestFace;
    public static Object getCwLiveConfig() {
        return null;
    }
    public static Object getCwOcrConfig() {
        return null;
    }
    public static void setFaceResult(android.content.Context p0, int p1) {
    }
    public static void startLiveActivty(android.content.Context p0, com.weldera.api.config.ITOCwLiveConfig p1, Class p2) {
    }
    public static void startOcrActivity(android.content.Context p0, com.weldera.api.config.ITOCwOcrConfig p1) {
    }
}
