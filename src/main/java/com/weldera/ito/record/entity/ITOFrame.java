package com.weldera.ito.record.entity;

public class ITOFrame {
    public Object alignData;
    public Object score;
    public byte[] getAlignData() {
        return null;
    }
    public float getScore() {
        return 0;
    }
    public void setAlignData(byte[] p0) {
    }
    public void setScore(float p0) {
    }
}
