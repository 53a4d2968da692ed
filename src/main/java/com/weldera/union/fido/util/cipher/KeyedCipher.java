package com.weldera.union.fido.util.cipher;

public class KeyedCipher {
    public Object iv;
    public Object key;
    public byte[] encrypt(byte[] p0) {
        return null;
    }
}
