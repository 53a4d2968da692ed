package com.jalvirex.base.security.sm4;

public class SM4 {
    public Object sm4_crypt_ecb(com.jalvirex.base.security.sm4.SM4_Context p0, byte[] p1, int p2) {
        return null;
    }
    public Object sm4_setkey_dec(com.jalvirex.base.security.sm4.SM4_Context p0, byte[] p1) {
        return null;
    }
    public Object sm4_setkey_enc(com.jalvirex.base.security.sm4.SM4_Context p0, byte[] p1) {
        return null;
    }
}
