package com.torvora.app.sjkh.util;

public class CameraUtil {
    public static boolean isFontCameraExist() {
        return false;
    }
}
