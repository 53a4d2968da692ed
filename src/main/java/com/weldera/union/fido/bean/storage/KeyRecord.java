package com.weldera.union.fido.bean.storage;

public class KeyRecord {
    public String aaid;
    public Object keyData;
    public String keyID;
    public String sm2Private;
    public String sm2Public;
    public Object getAaid() {
        return null;
    }
    public String getKeyData() {
        return null;
    }
    public Object getKeyID() {
        return null;
    }
    public Object getSm2Private() {
        return null;
    }
    public Object getSm2Public() {
        return null;
    }
    public void setAaid(String p0) {
        this.aaid = p0;
    }
    public void setKeyID(String p0) {
        this.keyID = p0;
    }
    public void setSm2Private(String p0) {
        this.sm2Private = p0;
    }
    public void setSm2Public(String p0) {
        this.sm2Public = p0;
    }
}
