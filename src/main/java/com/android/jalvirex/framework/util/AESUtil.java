/*
 * Wraps the JCE Cipher for AES in ECB mode, with PKCS5 padding for encrypt and decrypt and no
 * padding for decryptWithNoPadding. All three go through doFinal, which logs the message and
 * returns null instead of throwing. It does so when the key or data is null, when the key is not
 * 16, 24 or 32 bytes, or when the cipher fails.
 */
package com.android.jalvirex.framework.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密(ECB 模式)
 */
public class AESUtil {

    private static byte[] doFinal(int mode, String transformation, byte[] key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.e("AESUtil " + e.getMessage());
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", key, data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", key, data);
    }

    /**
     * Without padding, the input length must be a multiple of 16 bytes, or the result is null.
     */
    public static byte[] decryptWithNoPadding(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, data);
    }
}
