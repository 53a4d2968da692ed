package com.jalvirex.base.security.sm4;

/**
 * SM4 运算参数
 */
public class SM4_Context {
    /** 1 加密，0 解密 */
    public int mode = 1;
    /** 是否使用 PKCS7 填充 */
    public boolean isPadding = true;
    /** 由 sm4_setkey_enc / sm4_setkey_dec 设置的密钥 */
    public byte[] key;
}
