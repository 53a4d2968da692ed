/*
 * Runs a single RSA encrypt or decrypt pass with a caller-chosen transformation such as
 * PKCS1Padding, letting every cipher exception reach the caller.
 */
package com.android.jalvirex.framework.util;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA 加解密
 */
public class RSAUtil {
    public static final String PKCS1Padding = "RSA/ECB/PKCS1Padding";

    public static byte[] encrypt(PublicKey publicKey, byte[] data, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal handles one block, so data must fit the key: with PKCS1 padding a 2048-bit key
        // takes at most 245 bytes.
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(PrivateKey privateKey, byte[] data, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
