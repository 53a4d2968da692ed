package com.wbtech.ums;

public class UmsAgent {
    public static Object PointMode;
    public static void onEventWithNoBuriedPoint(android.content.Context p0, String p1, String p2, Object p3, Object p4, String p5) {
    }
}
