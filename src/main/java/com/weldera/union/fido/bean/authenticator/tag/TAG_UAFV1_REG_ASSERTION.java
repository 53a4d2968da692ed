package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_UAFV1_REG_ASSERTION {
    public Object attestationBasicFull;
    public Object attestationBasicSurrogate;
    public Object extension;
    public Object extension2;
    public Object extension3;
    public Object uafv1Krd;
    public Object parse(byte[] p0) {
        return null;
    }
    public byte[] serialize() {
        return null;
    }
}
