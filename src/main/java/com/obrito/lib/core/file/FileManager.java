package com.obrito.lib.core.file;

public class FileManager {
    public static String getFile(Object p0, String p1, String p2) {
        return null;
    }
    public static Object getPhotoDir(Object p0) {
        return null;
    }
    public static Object getPhotoFile(Object p0, String p1) {
        return null;
    }
    public static String getVideoFile(Object p0, String p1) {
        return null;
    }
}
