package com.wbtech.ums;

public class HexinThreadPool {
    public static Object getThreadPool() {
        return null;
    }
}
