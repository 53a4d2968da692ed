package com.weldera.union.fido.bean.key;

public class KeyRecord {
    public Object privateKey;
    public Object publicKey;
    public String getPrivateKey() {
        return null;
    }
    public String getPublicKey() {
        return null;
    }
    public void setPrivateKey(String p0) {
    }
    public void setPublicKey(String p0) {
    }
}
