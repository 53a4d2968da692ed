/*
 * Computes MD5 digests of UTF-8 text as lowercase hex, either once or over several rounds where
 * each round hashes the hex string of the round before.
 */
package com.evtanix.zzyq.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具：结果为32位小写十六进制串
 */
public class MD5Util {

    /**
     * 对str连续做times次MD5（每次对上一次的十六进制结果再取摘要），times不同结果不同；
     * str为null时按空串处理
     */
    public static String md5(String str, int times) {
        String result = str == null ? "" : str;
        // Math.max counts a times of zero or below as one round, so md5(s, 0) equals md5(s).
        for (int i = 0; i < Math.max(times, 1); i++) {
            result = md5(result);
        }
        return result;
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the
                // sign extension of negative bytes, so byte 0xA3 gives 'a' then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, because MD5 and UTF-8 are required
            // on every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
