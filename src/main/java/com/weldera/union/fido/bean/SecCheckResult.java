package com.weldera.union.fido.bean;

/**
 * Pairs a secret key with its checksum; both arrays are held by reference.
 */
public class SecCheckResult {
    public byte[] secretKey;
    public byte[] checksum;

    public SecCheckResult(byte[] secretKey, byte[] checksum) {
        super();
        this.secretKey = secretKey;
        this.checksum = checksum;
    }
}
