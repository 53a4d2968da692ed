package com.weldera.union.fido.util.asn1;

public class DerEncoder {
    public DerEncoder(com.weldera.union.fido.util.asn1.EncodableCollection p0) {
    }
    public byte[] getEncoded(String p0) {
        return null;
    }
}
