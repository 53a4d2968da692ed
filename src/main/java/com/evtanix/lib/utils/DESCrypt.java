package com.evtanix.lib.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（CBC 模式，向量与 8 位密钥相同，密文以 Base64 传输），以及 Base64 编解码
 */
public class DESCrypt {

    public static final String UTF_8 = "UTF-8";
    public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private final byte[] mKey;

    public DESCrypt(String key) {
        byte[] keyBytes = new byte[8];
        if (key != null) {
            byte[] src = key.getBytes(Charset.forName(UTF_8));
            System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        }
        mKey = keyBytes;
    }

    private Cipher createCipher(int mode) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(mKey));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(mKey));
        return cipher;
    }

    /**
     * 加密，返回 Base64 编码的密文，失败时返回 null
     */
    public String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            return encode(createCipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(Charset.forName(UTF_8))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密 Base64 编码的密文，失败时返回 null
     */
    public String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] plain = createCipher(Cipher.DECRYPT_MODE).doFinal(decode(content.trim()));
            return new String(plain, Charset.forName(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptString(String content) {
        return decrypt(content);
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String content) {
        return content == null ? null : Base64.decode(content, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        return encode(data);
    }

    public static byte[] base64Decode(String content) throws java.io.IOException {
        return decode(content);
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBase64(String content) {
        return decode(content);
    }
}
