/*
 * Returns the device model string from Build.MODEL.
 */
package com.weldera.util;

import android.os.Build;

/**
 * 设备信息
 */
public class ITODeviceUtil {

    /**
     * @return 设备型号，如 "ATH-AL00"
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
