/*
 * Encrypts with AES in CBC mode using the public key and iv fields, which must be set before
 * encrypt is called.
 */
package com.weldera.union.fido.util.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密钥与 IV 由调用方设置(各 16 字节)
 */
public class KeyedCipher {
    public byte[] key;
    public byte[] iv;

    /**
     * @return 密文，失败时抛出 IllegalStateException
     */
    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A null or wrongly sized key or iv makes init throw, which surfaces as
            // IllegalStateException. A new Cipher is made on each call, so calls do not share
            // cipher state.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
