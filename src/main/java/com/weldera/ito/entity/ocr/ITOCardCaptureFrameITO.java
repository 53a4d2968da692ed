/*
 * Mutable record for a captured card image: pixel bytes with their size, the card's corner
 * coordinates and its card and color types. Fields are public and set one by one with no checks
 * between corners; colorType has a setter but no getter, so it is read only through the field.
 */
package com.weldera.ito.entity.ocr;

public class ITOCardCaptureFrameITO {
    public int bottomRightX;
    public int bottomRightY;
    public int cardType;
    public int colorType;
    public int height;
    /**
     * Kept by reference; setImgdata does not copy.
     */
    public byte[] imgdata;
    public int topLeftX;
    public int topLeftY;
    public int width;
    public int getBottomRightX() {
        return bottomRightX;
    }
    public int getBottomRightY() {
        return bottomRightY;
    }
    public int getCardType() {
        return cardType;
    }
    public int getHeight() {
        return height;
    }
    public byte[] getImgdata() {
        return imgdata;
    }
    public int getTopLeftX() {
        return topLeftX;
    }
    public int getTopLeftY() {
        return topLeftY;
    }
    public int getWidth() {
        return width;
    }
    public void setBottomRightX(int p0) {
        this.bottomRightX = p0;
    }
    public void setBottomRightY(int p0) {
        this.bottomRightY = p0;
    }
    public void setCardType(int p0) {
        this.cardType = p0;
    }
    public void setColorType(int p0) {
        this.colorType = p0;
    }
    public void setHeight(int p0) {
        this.height = p0;
    }
    public void setImgdata(byte[] p0) {
        this.imgdata = p0;
    }
    public void setTopLeftX(int p0) {
        this.topLeftX = p0;
    }
    public void setTopLeftY(int p0) {
        this.topLeftY = p0;
    }
    public void setWidth(int p0) {
        this.width = p0;
    }
}
