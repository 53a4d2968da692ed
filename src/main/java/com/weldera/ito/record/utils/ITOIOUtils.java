package com.weldera.ito.record.utils;

public class ITOIOUtils {
    public static Object bitmapToByte(android.graphics.Bitmap p0, android.graphics.Bitmap.CompressFormat p1) {
        return null;
    }
    public static Object byteArrayBGRToBitmap(Object p0, Object p1, Object p2) {
        return null;
    }
    public static Object copyAssetsToDest(android.content.Context p0, String p1, String p2) {
        return null;
    }
    public static Object cwGetFaceLivingImgInfo(com.weldera.ito.record.jni.ITOFaceLivingImg p0) {
        return null;
    }
    public static Object deleteFile(String p0) {
        return null;
    }
    public static boolean isFileExist(String p0) {
        return false;
    }
    public static Object recycleBitmap(android.graphics.Bitmap p0) {
        return null;
    }
    public static Object rotaingImageView(android.graphics.Bitmap p0, int p1, int p2) {
        return null;
    }
    public static Object yuv2Img(byte[] p0, int p1, int p2, int p3, int p4) {
        return null;
    }
}
