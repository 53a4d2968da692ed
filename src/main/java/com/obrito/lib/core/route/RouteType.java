package com.obrito.lib.core.route;

public class RouteType {
    public static String OPEN_ANYCHAT_PLUNGIN;
}
