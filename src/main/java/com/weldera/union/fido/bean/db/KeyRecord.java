package com.weldera.union.fido.bean.db;

public class KeyRecord {
    public Object privateKey;
    public Object publicKey;
    public String getPrivateKey() {
        return null;
    }
    public String getPublicKey() {
        return null;
    }
}
