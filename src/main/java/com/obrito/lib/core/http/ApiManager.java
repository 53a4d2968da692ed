package com.obrito.lib.core.http;

public class ApiManager {
    public static Object ready() {
        return null;
    }
}
