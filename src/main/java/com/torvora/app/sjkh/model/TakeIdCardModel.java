package com.torvora.app.sjkh.model;

public class TakeIdCardModel {
    public Object ablum;
    public Object callback;
    public Object photo;
    public Object picNo;
    public String getCallback() {
        return null;
    }
    public int getPicNo() {
        return 0;
    }
    public boolean isAblum() {
        return false;
    }
    public boolean isPhoto() {
        return false;
    }
}
