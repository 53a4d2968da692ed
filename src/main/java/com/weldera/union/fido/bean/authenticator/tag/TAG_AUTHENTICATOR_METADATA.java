package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_AUTHENTICATOR_METADATA {
    public Object authenticationAlg;
    public Object authenticatorType;
    public Object keyProtection;
    public Object matcherProtection;
    public Object maxKeyHandles;
    public Object tcDisplay;
    public Object userVerification;
}
