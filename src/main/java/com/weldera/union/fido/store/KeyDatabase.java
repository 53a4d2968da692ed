package com.weldera.union.fido.store;

public class KeyDatabase {
    public KeyDatabase(android.content.Context p0) {
    }
    public com.weldera.union.fido.bean.record.CounterRecord find(String p0, String p1) {
        return null;
    }
}
