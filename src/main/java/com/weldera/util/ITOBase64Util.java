/*
 * Null-tolerant wrappers over android.util.Base64: null in gives null out. decode throws
 * IllegalArgumentException on bad input.
 */
package com.weldera.util;

import android.util.Base64;

/**
 * base64 编解码，flags 同 android.util.Base64
 */
public class ITOBase64Util {

    public static String encode(byte[] data, int flags) {
        return data == null ? null : Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return text == null ? null : Base64.decode(text, flags);
    }
}
