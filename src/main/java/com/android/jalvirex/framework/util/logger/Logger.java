package com.android.jalvirex.framework.util.logger;

public class Logger {
    public static void d(String p0, java.util.ArrayList<com.android.jalvirex.framework.config.AddressConfigBean> p1) {
    }
}
