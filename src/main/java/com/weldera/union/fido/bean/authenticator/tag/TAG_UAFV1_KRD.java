package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_UAFV1_KRD {
    public String aaid;
    public Object authenticationMode;
    public Object authenticatorVersion;
    public Object finalChallenge;
    public Object keyID;
    public Object publicKey;
    public Object publicKeyAlgAndEncoding;
    public Object regCounter;
    public Object signCounter;
    public Object signatureAlgAndEncoding;
    public Object uvi;
    public byte[] serialize() {
        return null;
    }
}
