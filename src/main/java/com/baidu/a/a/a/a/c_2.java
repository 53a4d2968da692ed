/*
 * Formats bytes as hex text and computes MD5 digests rendered through that formatter.
 */
package com.baidu.a.a.a.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c_2 {

    /**
     * Each byte becomes two hex digits, zero-padded, so 0x0A gives "0a", or "0A" when isCapital is
     * set; the separator follows every byte, including the last.
     */
    public static String a(byte[] bytes, String separator,
                           boolean isCapital) {
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            String str = Integer.toHexString(0xFF & b);
            str = isCapital ? str.toUpperCase() : str;

            if (str.length() == 1) {
                buf.append("0");
            }
            buf.append(str);
            buf.append(separator);
        }
        return buf.toString();
    }

    /**
     * @param bytes     需要加密的的byte数组
     * @param isCapital 是否大写
     * @return md5 后的加密结果
     */
    public static String a(byte[] bytes, boolean isCapital) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            // With an empty separator, the 16-byte digest gives 32 hex characters.
            return a(messageDigest.digest(), "", isCapital);
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown as an unchecked exception, so callers need no
            // checked handling.
            throw new RuntimeException(e);
        }
    }

}
