/*
 * Assembles a PKCS#10 certification request in two phases so signing can happen elsewhere. The
 * constructor fixes the subject, the public key and an empty attribute set, and getDataToSign
 * yields the DER bytes to sign. After setSignature, build or getEncoded wraps the info, the
 * algorithm and the signature into the final DER request. The algorithm identifier comes from the
 * name alone, and the signature is not checked against it.
 */
package com.weldera.union.fido.util.csr;

import com.weldera.union.fido.util.asn1.x500.X500Name;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;
import java.security.PublicKey;

/**
 * PKCS#10 证书请求：先取 getDataToSign 交给签名方，setSignature 后 getEncoded 取得请求
 */
public class CertRequestBuilder {
    private final AlgorithmIdentifier mSignatureAlgorithm;
    private final CertificationRequestInfo mInfo;
    private byte[] mSignature;

    /**
     * @param signatureAlgorithm "SHA256withRSA" 或 "sm3withSM2"
     * @param publicKey          getEncoded 为 X.509 SubjectPublicKeyInfo 的公钥
     */
    public CertRequestBuilder(String signatureAlgorithm, X500Name subject, PublicKey publicKey) {
        mSignatureAlgorithm = algorithm(signatureAlgorithm);
        // Re-parses the key's encoded form, so the key must encode as a SubjectPublicKeyInfo; the
        // key's Java type is not consulted.
        SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
        mInfo = new CertificationRequestInfo(subject.toASN1(), keyInfo, new DERSet());
    }

    private static AlgorithmIdentifier algorithm(String name) {
        // Only sm3withSM2, in any letter case, is recognised, and it gets no parameters. Every
        // other name falls back to SHA-256 with RSA and an explicit NULL parameter.
        if ("sm3withSM2".equalsIgnoreCase(name)) {
            return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        }
        ASN1ObjectIdentifier oid = PKCSObjectIdentifiers.sha256WithRSAEncryption;
        return new AlgorithmIdentifier(oid, DERNull.INSTANCE);
    }

    /**
     * @return 待签名的 CertificationRequestInfo(DER)
     */
    public byte[] getDataToSign() {
        return getTbs();
    }

    public byte[] getTbs() {
        try {
            return mInfo.getEncoded("DER");
        } catch (IOException e) {
            return null;
        }
    }

    public void setSignature(byte[] signature) {
        this.mSignature = signature;
    }

    /**
     * @return 完整的证书请求(DER)；尚未设置签名时为 null
     */
    public byte[] build() {
        if (mSignature == null) {
            return null;
        }
        try {
            // The signature is stored as a BIT STRING with no unused bits.
            return new CertificationRequest(mInfo, mSignatureAlgorithm, new DERBitString(mSignature)).getEncoded("DER");
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] getEncoded() {
        return build();
    }
}
