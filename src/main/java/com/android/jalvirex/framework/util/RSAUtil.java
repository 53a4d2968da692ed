package com.android.jalvirex.framework.util;

public class RSAUtil {
    public static byte[] PKCS1Padding;
    public static byte[] decrypt(java.security.PrivateKey p0, byte[] p1, Object p2) {
        return null;
    }
    public static byte[] encrypt(java.security.PublicKey p0, byte[] p1, Object p2) {
        return null;
    }
}
