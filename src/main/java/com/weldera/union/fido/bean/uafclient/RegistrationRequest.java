package com.weldera.union.fido.bean.uafclient;

public class RegistrationRequest {
    public Object getChallenge() {
        return null;
    }
    public Object getUsername() {
        return null;
    }
}
