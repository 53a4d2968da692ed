package com.garrador.utils;

public class FileUtils {
    public static void addWatermark(String p0, Object p1, Object p2, int[] p3) {
    }
    public static Object deleteFile(Object p0, Object p1) {
        return null;
    }
    public static Object deleteFile(String p0, Object p1) {
        return null;
    }
    public static Object deleteFile(String p0, String p1) {
        return null;
    }
    public static Object getCachePath() {
        return null;
    }
    public static Object getPicPath() {
        return null;
    }
    public static Object getResIdByTypeAndName(com.garrador.application.GarraDorActivity p0, String p1, String p2) {
        return null;
    }
    public static Object getSdcardPath() {
        return null;
    }
    public static Object imageToByte(String p0) {
        return null;
    }
    public static void init(com.garrador.application.GarraDorActivity p0) {
    }
    public static void saveImageByByteAndPath(byte[] p0, String p1) {
    }
    public static void savePicByBlur(byte[] p0, Object p1) {
    }
    public static void setTmpIndex(int p0) {
    }
    public static Object setmSaveBitmapIndex(int p0) {
        return null;
    }

    public static class Callback {
    }
}
