package com.weldera.util;

public class ITOThreadManager {
    public static Object execute(Runnable p0) {
        return null;
    }
}
