/*
 * Wraps a byte array without copying, so later changes to the caller's array show through
 * getValue.
 */
package com.weldera.union.fido.util.asn1;

/**
 * 一段字节数据(大端无符号数，如 SM2 签名的 r、s)
 */
public class OctetString {
    private final byte[] mValue;

    public OctetString(byte[] value) {
        this.mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }
}
