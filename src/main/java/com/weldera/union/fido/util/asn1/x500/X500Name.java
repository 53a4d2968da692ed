/*
 * Wraps a Bouncy Castle X500Name parsed from a string when constructed, so a malformed name fails
 * in the constructor. toASN1 returns the wrapped object.
 */
package com.weldera.union.fido.util.asn1.x500;

/**
 * 证书主题名，形如 "C=CN,CN=name"
 */
public class X500Name {
    private final org.bouncycastle.asn1.x500.X500Name mValue;

    public X500Name(String name) {
        mValue = new org.bouncycastle.asn1.x500.X500Name(name);
    }

    public org.bouncycastle.asn1.x500.X500Name toASN1() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue.toString();
    }
}
