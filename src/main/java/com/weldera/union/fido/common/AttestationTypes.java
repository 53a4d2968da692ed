package com.weldera.union.fido.common;

public class AttestationTypes {
    public static Object supported;
}
