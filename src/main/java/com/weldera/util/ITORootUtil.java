/*
 * Guesses whether the device is rooted from the build tags and from files at a fixed list of su
 * and Superuser paths.
 */
package com.weldera.util;

import android.os.Build;

import java.io.File;

/**
 * root 检测：系统为测试签名，或常见位置存在 su
 */
public class ITORootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // A build signed with test keys counts as rooted without checking the file system.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Finding any one of the paths is enough.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
