package com.garrador.utils;

public class PgpUtil {
    public static Object buildPGPFromStream(java.io.ByteArrayInputStream p0, java.io.ByteArrayOutputStream p1, int p2, String p3) {
        return null;
    }
}
