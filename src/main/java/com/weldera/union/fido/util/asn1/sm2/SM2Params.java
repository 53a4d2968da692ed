package com.weldera.union.fido.util.asn1.sm2;

public class SM2Params {
    public static Object publicKeyAlgorithm;
    public static Object sm2Curve;
}
