package com.weldera.union.fido.util.asn1.x500;

public class X500Name {
    public X500Name(String p0) {
    }
}
