package com.weldera.union.fido.util.crypto;

public class SymmetricCrypto {
    public byte[] encrypt(byte[] p0, java.math.BigInteger p1, java.math.BigInteger p2) {
        return null;
    }
}
