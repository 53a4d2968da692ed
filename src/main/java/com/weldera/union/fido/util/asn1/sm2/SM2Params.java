/*
 * Exposes two Bouncy Castle object identifiers as constants: the elliptic-curve public key
 * algorithm and the sm2p256v1 curve. Each is taken directly from the library's identifier classes.
 */
package com.weldera.union.fido.util.asn1.sm2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * SM2 公钥的算法标识：椭圆曲线公钥(1.2.840.10045.2.1)，曲线 sm2p256v1(1.2.156.10197.1.301)
 */
public class SM2Params {
    public static final ASN1ObjectIdentifier publicKeyAlgorithm = X9ObjectIdentifiers.id_ecPublicKey;
    public static final ASN1ObjectIdentifier sm2Curve = GMObjectIdentifiers.sm2p256v1;
}
