package com.weldera.ito.record.callback;

public class ITOBankCardCallback {
    public Object BankCardData(Object p0) {
        return null;
    }
    public Object BankCardData(com.weldera.ito.record.jni.ITOBankCardInfo p0) {
        return null;
    }
    public Object BankCardInfo(com.weldera.ito.record.jni.ITOBankCardInfo p0) {
        return null;
    }
    public Object BankCardRecognizing() {
        return null;
    }
}
