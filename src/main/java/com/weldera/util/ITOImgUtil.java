package com.weldera.util;

public class ITOImgUtil {
    public static byte[] bgrToBinary(byte[] p0, int p1, int p2, android.graphics.Bitmap.CompressFormat p3, int p4) {
        return null;
    }
    public static android.graphics.Bitmap bgrToBitmap(Object p0, int p1, int p2) {
        return null;
    }
    public static Object bitmapToByte(android.graphics.Bitmap p0, android.graphics.Bitmap.CompressFormat p1, int p2) {
        return null;
    }
    public static android.graphics.Bitmap byteArrayBGRToBitmap(byte[] p0, int p1, int p2) {
        return null;
    }
    public static byte[] rotateNV21Degree90(byte[] p0, int p1, int p2) {
        return null;
    }
    public static void saveJPGE_After(android.graphics.Bitmap p0, String p1, int p2) {
    }
    public static android.graphics.Bitmap yuv2Img(byte[] p0, int p1, int p2, int p3, int p4) {
        return null;
    }
}
