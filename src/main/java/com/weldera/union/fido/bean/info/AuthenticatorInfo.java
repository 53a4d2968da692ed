package com.weldera.union.fido.bean.info;

public class AuthenticatorInfo {
    public String aaid;
    public Object assertionScheme;
    public Object attachmentHint;
    public Object attestationTypes;
    public Object authenticationAlgorithm;
    public Object description;
    public Object icon;
    public Object isBuiltIn;
    public Object isExternal;
    public Object isSecondFactorOnly;
    public Object keyProtection;
    public Object matcherProtection;
    public Object priority;
    public Object supportedExtensionIDs;
    public Object tcDisplayContentType;
    public Object tcDisplayPNGCharacteristics;
    public Object title;
    public Object userVerification;
    public void add(com.weldera.union.fido.bean.info.AuthenticatorInfo p0) {
    }
}
