package com.weldera.union.fido.util.asn1;

public class OctetString {
    public OctetString(byte[] p0) {
    }
}
