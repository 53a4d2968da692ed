package com.weldera.union.fido.util.asn1.x509;

public class AlgorithmIdentifier {
    public AlgorithmIdentifier(Object p0, Object p1) {
    }
}
