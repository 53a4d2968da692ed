package com.weldera.union.fido.bean;

public class Transaction {
    public Object content;
    public String getContent() {
        return null;
    }
}
