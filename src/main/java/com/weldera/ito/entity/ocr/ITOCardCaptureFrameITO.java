package com.weldera.ito.entity.ocr;

public class ITOCardCaptureFrameITO {
    public Object bottomRightX;
    public Object bottomRightY;
    public Object cardType;
    public int colorType;
    public Object height;
    public Object imgdata;
    public Object topLeftX;
    public Object topLeftY;
    public Object width;
    public int getBottomRightX() {
        return 0;
    }
    public int getBottomRightY() {
        return 0;
    }
    public int getCardType() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
    public byte[] getImgdata() {
        return null;
    }
    public int getTopLeftX() {
        return 0;
    }
    public int getTopLeftY() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public void setBottomRightX(int p0) {
    }
    public void setBottomRightY(int p0) {
    }
    public void setCardType(int p0) {
    }
    public void setColorType(int p0) {
        this.colorType = p0;
    }
    public void setHeight(int p0) {
    }
    public void setImgdata(byte[] p0) {
    }
    public void setTopLeftX(int p0) {
    }
    public void setTopLeftY(int p0) {
    }
    public void setWidth(int p0) {
    }
}
