package com.android.jalvirex.framework.speed;

public class RouteStrategyFactory {
    public static Object createRouteStrategy(Object p0) {
        return null;
    }
    public static Object createRouteStrategy(String p0) {
        return null;
    }
}
