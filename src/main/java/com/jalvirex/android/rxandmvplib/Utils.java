package com.jalvirex.android.rxandmvplib;

public class Utils {
    public static java.lang.reflect.Type getParameterUpperBound(int p0, java.lang.reflect.ParameterizedType p1) {
        return null;
    }
    public static boolean hasUnresolvableType(java.lang.reflect.Type p0) {
        return false;
    }
    public static Object validateServiceInterface(Class<T> p0) {
        return null;
    }

    public static class T {
    }
}
