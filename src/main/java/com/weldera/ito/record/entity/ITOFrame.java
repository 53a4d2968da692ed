/*
 * Mutable pair of aligned image bytes and a float score, exposed both as public fields and through
 * plain accessors.
 */
package com.weldera.ito.record.entity;

public class ITOFrame {
    public byte[] alignData;
    public float score;
    public byte[] getAlignData() {
        return alignData;
    }
    public float getScore() {
        return score;
    }
    public void setAlignData(byte[] p0) {
        this.alignData = p0;
    }
    public void setScore(float p0) {
        this.score = p0;
    }
}
