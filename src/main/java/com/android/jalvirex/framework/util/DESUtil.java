/*
 * Encrypts a byte array with DES in ECB mode with PKCS5 padding; any failure, such as a key
 * shorter than eight bytes, is logged and returns null.
 */
package com.android.jalvirex.framework.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密(ECB/PKCS5Padding)
 */
public class DESUtil {

    /**
     * @return 密文，失败时为 null
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses only the first eight bytes of key, and padding rounds output up to a
            // multiple of eight: 5 bytes give 8, 8 bytes give 16.
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.e("DESUtil " + e.getMessage());
            return null;
        }
    }
}
