/*
 * Small helpers for the recording screen: a file size that is 0 for missing files, a full-screen
 * window flag, and a chooser for the camera size closest to a surface.
 */
package com.obrito.module.video.helper;

import android.app.Activity;
import android.hardware.Camera;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

/**
 * 录制界面用到的尺寸与文件工具
 */
public class ImageUtil {

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取宽高比最接近 surfaceWidth:surfaceHeight 的尺寸，比例相同时取面积最接近的
     *
     * @param isPortrait 界面竖屏时宽高对调后比较（相机尺寸按横屏给出）
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int reqWidth = isPortrait ? surfaceHeight : surfaceWidth;
        int reqHeight = isPortrait ? surfaceWidth : surfaceHeight;
        // Math.max guards against a zero height; the long products below keep the area arithmetic
        // from overflowing int.
        float reqRatio = (float) reqWidth / Math.max(1, reqHeight);
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
            float ratioDiff = Math.abs((float) size.width / size.height - reqRatio);
            long areaDiff = Math.abs((long) size.width * size.height - (long) reqWidth * reqHeight);
            // Ratio decides first, area breaks ties, and a full tie keeps the earlier size.
            // Example: a portrait surface of 1080x1920 is compared as 1920x1080; of 1280x720 and
            // 640x480, 1280x720 has the same 16:9 ratio and is chosen.
            if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }
}
