package com.obrito.module.video.helper;

public class ImageUtil {
    public static Object fullScreen(com.obrito.module.video.activity.SingleVideoActivity p0) {
        return null;
    }
    public static android.hardware.Camera.Size getCloselyPreSize(boolean p0, int p1, int p2, java.util.List<android.hardware.Camera.Size> p3) {
        return null;
    }
    public static Object getFileSize(java.io.File p0) {
        return null;
    }
}
