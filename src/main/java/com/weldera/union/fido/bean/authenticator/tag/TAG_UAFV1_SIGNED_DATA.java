package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_UAFV1_SIGNED_DATA {
    public String aaid;
    public Object authenticationMode;
    public Object authenticatorVersion;
    public Object authnrNonce;
    public Object finalChallenge;
    public Object keyID;
    public Object signCounter;
    public Object signatureAlgAndEncoding;
    public Object tcHash;
    public Object uvi;
    public byte[] serialize() {
        return null;
    }
}
