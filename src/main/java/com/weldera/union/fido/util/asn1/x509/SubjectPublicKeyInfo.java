/*
 * Builds a Bouncy Castle SubjectPublicKeyInfo from a wrapped AlgorithmIdentifier and raw public
 * key bytes, which become the BIT STRING content. It DER-encodes the result on request.
 */
package com.weldera.union.fido.util.asn1.x509;

import java.io.IOException;

/**
 * 公钥信息(X.509 SubjectPublicKeyInfo)：算法标识 + 公钥
 */
public class SubjectPublicKeyInfo {
    private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo mValue;

    public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm, byte[] publicKey) {
        mValue = new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(algorithm.toASN1(), publicKey);
    }

    /**
     * @return DER 编码，失败时为 null
     */
    public byte[] getEncoded() {
        try {
            // Encoding errors are reported as null.
            return mValue.getEncoded("DER");
        } catch (IOException e) {
            return null;
        }
    }
}
