package com.weldera.util;

public class ITOFpsUtil {
    public ITOFpsUtil(String p0, int p1) {
    }
    public void update() {
    }
}
