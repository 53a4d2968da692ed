package com.weldera.union.fido.bean.db;

public class CounterRecord {
    public int counter;
    public CounterRecord(String p0, Object p1, Object p2) {
    }
    public Object getCounter() {
        return null;
    }
    public void setCounter(int p0) {
        this.counter = p0;
    }
}
