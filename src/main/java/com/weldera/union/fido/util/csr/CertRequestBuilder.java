package com.weldera.union.fido.util.csr;

public class CertRequestBuilder {
    public Object dataToSign;
    public Object encoded;
    public byte[] signature;
    public Object tbs;
    public CertRequestBuilder(String p0, com.weldera.union.fido.util.asn1.x500.X500Name p1, com.weldera.union.fido.bean.SM2PublicKey p2) {
    }
    public CertRequestBuilder(String p0, com.weldera.union.fido.util.asn1.x500.X500Name p1, java.security.PublicKey p2) {
    }
    public byte[] build() {
        return null;
    }
    public byte[] getDataToSign() {
        return null;
    }
    public byte[] getEncoded() {
        return null;
    }
    public byte[] getTbs() {
        return null;
    }
    public void setSignature(byte[] p0) {
        this.signature = p0;
    }
}
