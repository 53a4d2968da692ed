package com.weldera.union.fido.bean.record;

public class KeyRecord {
    public Object sm2PrivateKey;
    public Object sm2PublicKey;
    public String getSm2PrivateKey() {
        return null;
    }
    public String getSm2PublicKey() {
        return null;
    }
}
