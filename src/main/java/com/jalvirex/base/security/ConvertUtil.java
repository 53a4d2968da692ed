/*
 * Converts a hex string to bytes, two characters per byte, either letter case accepted.
 */
package com.jalvirex.base.security;

/**
 * 十六进制串与字节数组转换
 */
public class ConvertUtil {

    /**
     * @return "0a1B" 转为 {0x0a, 0x1b}；空串或 null 为 null
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        hex = hex.toUpperCase();
        // Odd length drops the last character: "abc" gives length 1 and the single byte 0xAB.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }
}
