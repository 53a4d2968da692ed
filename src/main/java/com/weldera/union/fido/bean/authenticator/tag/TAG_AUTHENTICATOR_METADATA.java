/*
 * Holds the fixed-layout authenticator metadata that parse decodes from one TLV value.
 */
package com.weldera.union.fido.bean.authenticator.tag;

/**
 * 认证器元数据(0x2809，15 字节)：类型、最大密钥句柄数、用户验证、密钥保护、匹配器保护、交易显示、认证算法
 */
public class TAG_AUTHENTICATOR_METADATA {
    public short authenticatorType;
    public byte maxKeyHandles;
    public int userVerification;
    public short keyProtection;
    public short matcherProtection;
    public short tcDisplay;
    public short authenticationAlg;

    /**
     * 解析 15 字节的元数据值
     */
    public void parse(UafTlv.Item item) {
        // Offsets: type 0-1, key handle count 2, user verification 3-6, then four two-byte fields
        // at 7, 9, 11 and 13, ending at byte 14; a shorter value throws
        // ArrayIndexOutOfBoundsException.
        authenticatorType = (short) item.u16(0);
        maxKeyHandles = item.value[2];
        userVerification = item.u32(3);
        keyProtection = (short) item.u16(7);
        matcherProtection = (short) item.u16(9);
        tcDisplay = (short) item.u16(11);
        authenticationAlg = (short) item.u16(13);
    }
}
