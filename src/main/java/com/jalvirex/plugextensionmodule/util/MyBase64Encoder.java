package com.jalvirex.plugextensionmodule.util;

public class MyBase64Encoder {
    public static Object bitmapToBase64String(android.graphics.Bitmap p0) {
        return null;
    }
    public static void loadBitmapWithFile(Object p0) {
    }
}
