package com.weldera.union.fido.common;

public class AuthenticatorConfig {
    public static Object attestationTypes;
}
