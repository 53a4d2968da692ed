package com.weldera.union.fido.bean.authenticator.command;

public class SignCommand {
    public Object appID;
    public byte authenticatorIndex;
    public Object extensions;
    public Object finalChallenge;
    public Object keyHandles;
    public Object khAccessToken;
    public String transactionContent;
    public Object deserialize(byte[] p0) {
        return null;
    }
    public byte[] serialize() {
        return null;
    }
}
