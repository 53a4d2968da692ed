package com.weldera.union.fido.bean.storage;

public class CounterRecord {
    public String aaid;
    public String keyID;
    public int signCounter;
    public Object userName;
    public Object getAaid() {
        return null;
    }
    public Object getKeyID() {
        return null;
    }
    public Object getSignCounter() {
        return null;
    }
    public String getUserName() {
        return null;
    }
    public void setAaid(String p0) {
        this.aaid = p0;
    }
    public void setKeyID(String p0) {
        this.keyID = p0;
    }
    public void setSignCounter(int p0) {
        this.signCounter = p0;
    }
    public void setUserName(String p0) {
    }
}
