package com.garrador.utils;

public class MediaScanner {
    public Object scanFile(String p0, String p1) {
        return null;
    }
}
