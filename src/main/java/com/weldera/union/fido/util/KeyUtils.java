package com.weldera.union.fido.util;

public class KeyUtils {
    public static String buildKeyHandle(com.weldera.union.fido.bean.authenticator.KeyHandleInfo p0) {
        return null;
    }
    public static Object computeUvi(Object p0, String p1) {
        return null;
    }
    public static Object computeUvi(String p0, String p1) {
        return null;
    }
    public static com.weldera.union.fido.bean.authenticator.KeyHandleInfo decodeKeyHandle(android.app.Activity p0, String p1) {
        return null;
    }
    public static Object deriveAccessToken(String p0, Object p1) {
        return null;
    }
    public static String encodeKeyHandle(com.weldera.union.fido.bean.authenticator.KeyHandleInfo p0) {
        return null;
    }
    public static byte[] encodePublicKey(java.security.KeyPair p0) {
        return null;
    }
    public static java.security.KeyPair generateKeyPair(String p0) {
        return null;
    }
    public static java.security.KeyPair generateKeyPair(String p0, android.app.Activity p1, Object p2) {
        return null;
    }
    public static java.security.KeyPair getKeyPair(String p0) {
        return null;
    }
    public static java.security.KeyPair getKeyPair(String p0, com.weldera.union.fido.ui.finger.FingerActivity p1, Object p2) {
        return null;
    }
    public static Object getVendorId(String p0) {
        return null;
    }
    public static Object getVersion() {
        return null;
    }
    public static java.security.PrivateKey loadPrivateKey(String p0) {
        return null;
    }
    public static com.weldera.union.fido.bean.authenticator.KeyHandleInfo parseKeyHandle(com.weldera.union.fido.ui.finger.FingerActivity p0, String p1) {
        return null;
    }
    public static String sign(String p0, java.security.PrivateKey p1, byte[] p2) {
        return null;
    }
}
