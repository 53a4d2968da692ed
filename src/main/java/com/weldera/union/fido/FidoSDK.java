package com.weldera.union.fido;

public class FidoSDK {
    public static Object context;
    public static String sm2Id;
}
