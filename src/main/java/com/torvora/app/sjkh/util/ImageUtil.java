package com.torvora.app.sjkh.util;

public class ImageUtil {
    public static Object imageInProportion(String p0, java.io.File p1) {
        return null;
    }
    public static String imgToBase64(String p0) {
        return null;
    }
    public static String imgToBase64(android.graphics.Bitmap p0) {
        return null;
    }
}
