/*
 * Adapts a raw SM2 public key byte array to the java.security.PublicKey interface. getEncoded
 * prefixes 64 key bytes with 0x04 and wraps them in an X.509 SubjectPublicKeyInfo that carries the
 * SM2Params algorithm and curve identifiers.
 */
package com.weldera.union.fido.bean;

import com.weldera.union.fido.util.asn1.sm2.SM2Params;
import com.weldera.union.fido.util.asn1.x509.AlgorithmIdentifier;
import com.weldera.union.fido.util.asn1.x509.SubjectPublicKeyInfo;

import java.security.PublicKey;

public class SM2PublicKey implements PublicKey {

    public static final long serialVersionUID = 1L;
    public byte[] pubKey;

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show up in getEncoded.
     */
    public SM2PublicKey(byte[] pubKey) {
        this.pubKey = pubKey;
    }


    @Override
    public String getAlgorithm() {

        return null;
    }

    @Override
    public byte[] getEncoded() {
        // Example: a prefix byte of 4 followed by 64 key bytes gives 65 bytes. A pubKey shorter
        // than 64 bytes throws ArrayIndexOutOfBoundsException.
        byte[] encode = new byte[65];
        encode[0] = 0x04;
        // Bytes beyond the first 64 are ignored, so a longer array encodes the same as its 64-byte
        // prefix.
        System.arraycopy(pubKey, 0, encode, 1, 64);
        SubjectPublicKeyInfo p = new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(
                        SM2Params.publicKeyAlgorithm,
                        SM2Params.sm2Curve
                ),
                encode);
        return p.getEncoded();
    }

    @Override
    public String getFormat() {

        return null;
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public void setPubKey(byte[] pubKey) {
        this.pubKey = pubKey;
    }
}
