package com.weldera.union.fido.util.asn1.x509;

public class SubjectPublicKeyInfo {
    public Object encoded;
    public SubjectPublicKeyInfo(com.weldera.union.fido.util.asn1.x509.AlgorithmIdentifier p0, byte[] p1) {
    }
    public byte[] getEncoded() {
        return null;
    }
}
