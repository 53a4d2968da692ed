package com.weldera.union.fido.util.asn1;

public class EncodableVector {
}
