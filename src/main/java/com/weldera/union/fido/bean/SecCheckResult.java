package com.weldera.union.fido.bean;

/**
 * Result of the security check: the signature over the data to sign, and the signature over the
 * data to encrypt (null when none was given); both arrays are held by reference.
 */
public class SecCheckResult {
    public byte[] signData;
    public byte[] encryptSign;

    public SecCheckResult(byte[] signData, byte[] encryptSign) {
        super();
        this.signData = signData;
        this.encryptSign = encryptSign;
    }
}
