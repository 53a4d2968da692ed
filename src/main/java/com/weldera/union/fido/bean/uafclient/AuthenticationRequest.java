package com.weldera.union.fido.bean.uafclient;

public class AuthenticationRequest {
    public Object getTransaction() {
        return null;
    }
}
