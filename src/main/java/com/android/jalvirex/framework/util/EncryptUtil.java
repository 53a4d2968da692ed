/*
 * Computes MD5 digests of byte arrays, strings and files as lowercase hex, and builds a session
 * token from nested digests. Every digest passes through toHex, and failures return an empty
 * string instead of throwing.
 */
package com.android.jalvirex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要计算
 */
public class EncryptUtil {

    /**
     * Each byte becomes exactly two hex digits; masking with 0xff turns a negative byte such as -1
     * into 255, giving "ff", so a 16-byte MD5 yields 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * @return 小写十六进制 md5，失败时为空串
     */
    public static String encryptToMD5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            Log.e("EncryptUtil " + e.getMessage());
            return "";
        }
    }

    public static String encryptToMD5(String text) {
        // The bytes come from the platform default charset; a null text returns an empty string
        // without hashing.
        return text == null ? "" : encryptToMD5(text.getBytes());
    }

    public static String encryptToMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 8192-byte chunks, so it is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Log.e("EncryptUtil " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 会话认证口令：以服务器下发的随机串对用户名与密码做 md5
     */
    public static String encryptPwd(String random, String userName, String password) {
        // The password is hashed first, then userName, that hex digest and random are joined and
        // hashed again, so one password gives a different token for each random value.
        return encryptToMD5(userName + encryptToMD5(password) + random);
    }
}
