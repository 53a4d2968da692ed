/*
 * Encrypts and decrypts short strings with RSA using PKCS#1 v1.5 padding, and carries the
 * ciphertext as Base64 text. String keys first go through getKey, which Base64-decodes them into a
 * key object. The Key overloads of encode and decode then do the cipher work. The string-key
 * wrappers catch every exception: decode returns null and both encoders return an empty string.
 */
package com.torvora.app.sjkh.util;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {
    public static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZriE7BoPNZSnTbOK9T8xXwe/nemOwXw4hQA0nHIoSPNqT3Vt2S2HN+sHQOepku7rIlww9vKGDvfiLYzrhHnQ4/Xe8nd64QS7Xi6YuENaab5W0CG6n652TywgSkQvcN069j5UwkkU0I9KOtEXDi3FNt3sXBybfxQUq170T+e6EsQIDAQAB";

    public static String decode(String text, String privateKey) {
        try {
            Key loadKey = getKey(privateKey, 1);
            return decode(text, loadKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encode(String content, String publicKey) {
        String encode = "";
        try {
            Key loadKey = getKey(publicKey, 0);
            encode = encode(content, loadKey);
            // Base64.DEFAULT breaks lines and ends with a newline, so whitespace is stripped
            // before URL-encoding; a Base64 '+' becomes %2B here.
            encode = URLEncoder.encode(encode.replaceAll(" ", "").replaceAll("\n","").replaceAll("\t","").trim());
            // A second pass encodes the percent signs, so %2B becomes %252B, and the receiver must
            // URL-decode twice.
            encode = URLEncoder.encode(encode);
        } catch (Exception e) {
            Log.e("TAG", "加密失败:" + e.getMessage());
        }

        return encode;
    }

    public static String encodeUseUrl(String content, String publicKey) {
        String encode = "";
        try {
            Key loadKey = getKey(publicKey, 0);
            encode = encode(content, loadKey);
            encode = URLEncoder.encode(encode.replaceAll(" ", "").replaceAll("\n","").replaceAll("\t","").trim());
        } catch (Exception e) {
            Log.e("TAG", "加密失败:" + e.getMessage());
        }

        return encode;
    }

    /**
     * A type of 0 reads an X.509 public key; any other value reads a PKCS#8 private key.
     */
    public static Key getKey(String text, int type) throws Exception {
        byte[] keyBytes = Base64.decode(text, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        if (type == 0) {
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } else {
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        }
    }

    public static String decode(String text, Key key) throws Exception {
        // 得到Cipher对象对已用公钥加密的数据进行RSA解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, key);

        // 执行解密操作
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT))) ;
    }

    public static String encode(String str) {
            // Calls the String-key overload, so the result is URL-encoded twice.
            return encode(str, RSA.PUBLIC_KEY);
    }

    public static String encode(String str, Key publicKey) throws Exception {
        // 得到Cipher对象来实现对源数据的RSA加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, publicKey);
        byte[] b1 = str.getBytes();

        // 执行加密操作
        byte[] b = cipher.doFinal(b1);
        return new String(Base64.encode(b, Base64.DEFAULT));
    }
}
