/*
 * Plain record of the sign counter kept for one aaid, keyID and user name; getCounter and
 * setCounter are aliases that read and write the same signCounter field as getSignCounter and
 * setSignCounter.
 */
package com.weldera.union.fido.bean.storage;

/**
 * 签名计数记录：按 aaid、keyID 与用户名区分
 */
public class CounterRecord {
    private String aaid;
    private String keyID;
    private String userName;
    private int signCounter;

    public CounterRecord() {
    }

    /**
     * Sets only the identifying fields; signCounter starts at 0.
     */
    public CounterRecord(String aaid, String keyID, String userName) {
        this.aaid = aaid;
        this.keyID = keyID;
        this.userName = userName;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSignCounter() {
        return signCounter;
    }

    public void setSignCounter(int signCounter) {
        this.signCounter = signCounter;
    }

    /** 同 getSignCounter */
    public int getCounter() {
        return signCounter;
    }

    /** 同 setSignCounter */
    public void setCounter(int counter) {
        this.signCounter = counter;
    }
}
