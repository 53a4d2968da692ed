// Stand-in for the Baidu location SDK class that holds the location service's context (com.baidu.location,
// served by no registry). With no Baidu service running in this build, the application context stands in.
package com.baidu.location;

import android.content.Context;

public class CryptoOperation {

    public static Context getServiceContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) application;
        } catch (Exception e) {
            return null;
        }
    }
}
