/*
 * Holds a private key and a public key as raw byte arrays, stored by reference and returned
 * unchanged.
 */
package com.weldera.union.fido.bean;

public class SM2KeyPair {
    public byte[] prvKey;
    public byte[] pubKey;

    public SM2KeyPair(byte[] prvKey, byte[] pubKey) {
        this.prvKey = prvKey;
        this.pubKey = pubKey;
    }

    public byte[] getPrvKey() {
        return prvKey;
    }

    public byte[] getPubKey() {
        return pubKey;
    }

}
