package com.weldera.union.fido.util;

/**
 * 字节数组工具
 */
public final class ByteUtils {

    /**
     * 是否全部为 base64 字符(标准与 URL 安全字母表、填充符 '=' 与空白)；空数组返回 true
     */
    public static boolean isBase64(byte[] bytes) {
        return org.apache.commons.codec.binary.Base64.isBase64(bytes);
    }
}
