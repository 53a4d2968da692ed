package com.garrador.utils;

import android.os.Environment;

/**
 * Reports true only when external storage is mounted for reading and writing, not when it is
 * mounted read-only.
 */
public class SdUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
