package com.weldera.union.fido.store;

public class CounterStore {
    public CounterStore(android.content.Context p0) {
    }
    public com.weldera.union.fido.bean.record.CounterRecord find(Object p0, Object p1, Object p2) {
        return null;
    }
    public Object insert(com.weldera.union.fido.bean.record.CounterRecord p0) {
        return null;
    }
    public void update(com.weldera.union.fido.bean.record.CounterRecord p0) {
    }
}
