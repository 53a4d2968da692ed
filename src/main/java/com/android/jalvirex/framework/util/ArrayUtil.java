/*
 * Joins and slices byte arrays for building packets.
 */
package com.android.jalvirex.framework.util;

/**
 * 字节数组工具
 */
public class ArrayUtil {

    /**
     * 拼接两个数组，null 视为空数组
     */
    public static byte[] addArray(byte[] first, byte[] second) {
        int len1 = first == null ? 0 : first.length;
        int len2 = second == null ? 0 : second.length;
        // This always returns a new array, of length 0 when both inputs are null or empty.
        byte[] result = new byte[len1 + len2];
        if (len1 > 0) {
            System.arraycopy(first, 0, result, 0, len1);
        }
        if (len2 > 0) {
            System.arraycopy(second, 0, result, len1, len2);
        }
        return result;
    }

    /**
     * 截取数组中 [start, end) 的字节
     */
    public static byte[] cutArray(byte[] src, int start, int end) {
        // Requires 0 <= start <= end <= src.length, or the allocation or arraycopy throws. For
        // example, cutArray(a, 2, 6) returns the 4 bytes a[2] to a[5].
        byte[] result = new byte[end - start];
        System.arraycopy(src, start, result, 0, end - start);
        return result;
    }
}
