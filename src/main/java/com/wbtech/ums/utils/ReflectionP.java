/*
 * Runs a callback, first trying on API 28 and later to set the runtime's hidden API exemptions
 * through reflection on VMRuntime; func.call runs whether that attempt works or not.
 */
package com.wbtech.ums.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Android P 起限制反射访问隐藏 API：执行回调前先把进程的隐藏 API 豁免打开，
 * 打不开时照常执行回调（回调自己处理反射失败）
 */
public class ReflectionP {

    public interface Func0 {
        void call();
    }

    public static void breakAndroidP(Func0 func) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Class.forName and Class.getDeclaredMethod are fetched as Method objects and used
                // for the VMRuntime lookups below.
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                        String.class, Class[].class);
                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                        "setHiddenApiExemptions", new Class[]{String[].class});
                setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs once on every API level, after the exemption attempt.
        func.call();
    }
}
