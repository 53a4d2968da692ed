package com.garrador.utils;

public class DensityUtils {
    public static Object dp2px(com.garrador.application.GarraDorActivity p0, float p1) {
        return null;
    }
}
