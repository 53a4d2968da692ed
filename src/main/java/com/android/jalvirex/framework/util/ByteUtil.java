/*
 * Converts numbers to and from little-endian byte arrays through ByteBuffer, the byte order the
 * packet headers use.
 */
package com.android.jalvirex.framework.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 基本类型与字节数组互转，与通讯包一致采用小端字节序
 */
public class ByteUtil {

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer wrap(byte[] bytes, int size) {
        byte[] data = new byte[size];
        // Shorter input is zero-padded at the high end and longer input is cut, so bytesToInt of
        // {1, 2} reads 01 02 00 00 and gives 513.
        System.arraycopy(bytes, 0, data, 0, Math.min(size, bytes.length));
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] intToBytes(int value) {
        // For example, 3 becomes the bytes 03 00 00 00.
        return buffer(4).putInt(value).array();
    }

    public static byte[] shortToBytes(short value) {
        return buffer(2).putShort(value).array();
    }

    public static byte[] longToBytes(long value) {
        return buffer(8).putLong(value).array();
    }

    public static byte[] floatToBytes(float value) {
        return buffer(4).putFloat(value).array();
    }

    public static byte[] doubleToBytes(double value) {
        return buffer(8).putDouble(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        return wrap(bytes, 4).getInt();
    }

    public static int bytesToShort(byte[] bytes) {
        // The short is sign-extended into an int, so the bytes FF FF give -1, not 65535.
        return wrap(bytes, 2).getShort();
    }
}
