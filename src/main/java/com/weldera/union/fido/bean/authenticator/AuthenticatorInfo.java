package com.weldera.union.fido.bean.authenticator;

public class AuthenticatorInfo {
    public String aaid;
    public Object assertionScheme;
    public Object attachmentHint;
    public Object attestationTypes;
    public Object authenticationAlgorithm;
    public Object keyProtection;
    public Object matcherProtection;
    public Object tcDisplay;
    public Object userVerification;
}
