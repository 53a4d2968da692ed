package com.obrito.lib.core.route;

public class RouteBus {
    public static Object route() {
        return null;
    }
}
