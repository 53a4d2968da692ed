package com.torvora.app.sjkh.util;

import android.hardware.Camera;

/**
 * 相机信息
 */
public class CameraUtil {
    /**
     * Scans each camera's info and returns true at the first front-facing one; a device with no
     * cameras gives false.
     */
    public static boolean isFontCameraExist() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
