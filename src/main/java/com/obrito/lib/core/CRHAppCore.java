package com.obrito.lib.core;

public class CRHAppCore {
    public static T get() {
        return null;
    }

    public static class T {
    }
}
