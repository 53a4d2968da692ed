package com.torvora.app.sjkh.util;

public class GetImagePath {
    public static String getPath(android.content.Context p0, android.net.Uri p1) {
        return null;
    }
}
