package com.weldera.union.fido.util.asn1;

public class EncodableCollection {
    public void add(com.weldera.union.fido.util.asn1.OctetString p0) {
    }
}
