/*
 * Thin wrapper around the Bouncy Castle AlgorithmIdentifier. It is built once from an OID and its
 * parameters and returned unchanged by toASN1, so other ASN.1 structures can embed it.
 */
package com.weldera.union.fido.util.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * 算法标识：算法 OID 与参数
 */
public class AlgorithmIdentifier {
    private final org.bouncycastle.asn1.x509.AlgorithmIdentifier mValue;

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm, ASN1Encodable parameters) {
        mValue = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(algorithm, parameters);
    }

    public org.bouncycastle.asn1.x509.AlgorithmIdentifier toASN1() {
        return mValue;
    }
}
