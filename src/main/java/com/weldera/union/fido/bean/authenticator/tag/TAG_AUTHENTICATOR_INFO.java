package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_AUTHENTICATOR_INFO {
    public String aaid;
    public Object assertionScheme;
    public Object attestationType;
    public byte authenticatorIndex;
    public Object authenticatorMetadata;
    public Object supportedExtensionID;
    public Object tcDisplayContentType;
    public Object tcDisplayPNGCharacteristics;
    public Object deserialize(byte[] p0) {
        return null;
    }
}
