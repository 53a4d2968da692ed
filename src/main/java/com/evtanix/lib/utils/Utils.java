/*
 * Both methods return the same object from HexinApplication.getHxApplication, typed either as
 * Application or as Context.
 */
package com.evtanix.lib.utils;

import android.app.Application;
import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * 取得应用的 Application 与 Context
 */
public class Utils {

    public static Application getApp() {
        return HexinApplication.getHxApplication();
    }

    public static Context getContext() {
        return HexinApplication.getHxApplication();
    }
}
