package com.weldera.union.fido.bean.authenticator.command;

public class RegisterCommand {
    public Object appID;
    public Object attestationType;
    public byte authenticatorIndex;
    public Object extensions;
    public Object finalChallenge;
    public Object khAccessToken;
    public Object userName;
    public Object deserialize(byte[] p0) {
        return null;
    }
    public byte[] serialize() {
        return null;
    }
}
