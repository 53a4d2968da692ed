/*
 * Carries one card detection result: a type and result code, a quality score, raw card and face
 * image buffers with their pixel sizes, and an encoded image that can be set afterwards. The
 * constructor stores the arrays as given without copying, so the caller and this object share
 * them. getJpgFaceData turns the face buffer into a JPEG on demand.
 */
package com.weldera.ito.entity.ocr;

import android.graphics.Bitmap;

import com.weldera.util.ITOImgUtil;

public class ITOCardInfo {
    public int cardType;
    public int result;
    public float qualityScore;
    /**
     * cardData is kept together with cardWidth and cardHeight, and nothing checks the array length
     * against them.
     */
    public byte[] cardData;
    public int cardWidth;
    public int cardHeight;
    public byte[] faceData;
    public int faceWidth;
    public int faceHeight;
    /**
     * The constructor leaves this null, and only setJpgData fills it.
     */
    public byte[] jpgData;

    public ITOCardInfo(int cardType, int result, float qualityScore, byte[] cardData, int cardWidth, int cardHeight, byte[] faceData, int faceWidth, int faceHeight) {
        this.cardType = cardType;
        this.result = result;
        this.qualityScore = qualityScore;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.faceData = faceData;
        this.faceWidth = faceWidth;
        this.faceHeight = faceHeight;
    }

    public byte[] getCardData() {
        return cardData;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardWidth() {
        return cardWidth;
    }


    public byte[] getFaceData() {
        return faceData;
    }

    public int getFaceHeight() {
        return faceHeight;
    }

    public int getFaceWidth() {
        return faceWidth;
    }


    public byte[] getJpgData() {
        return jpgData;
    }

    /**
     * Encodes faceData through ITOImgUtil.bgrToBinary as JPEG at quality 100, the highest
     * Bitmap.compress setting, on every call. Nothing is cached, so repeated calls repeat the
     * encoding.
     */
    public byte[] getJpgFaceData() {
        return ITOImgUtil.bgrToBinary(faceData, faceWidth, faceHeight, Bitmap.CompressFormat.JPEG, 100);
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public int getResult() {
        return result;
    }

    public void setCardData(byte[] cardData) {
        this.cardData = cardData;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public void setFaceData(byte[] faceData) {
        this.faceData = faceData;
    }

    public void setFaceHeight(int faceHeight) {
        this.faceHeight = faceHeight;
    }

    public void setFaceWidth(int faceWidth) {
        this.faceWidth = faceWidth;
    }


    /**
     * Unlike the other setters it returns this, so it can be chained onto the constructor call.
     */
    public ITOCardInfo setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
        return this;
    }

    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Prints array lengths rather than contents, with a fixed placeholder string for a null array,
     * and leaves jpgData out.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardType=" + cardType +
                ", result=" + result +
                ", qualityScore=" + qualityScore +
                ", cardData=" + (cardData == null ? "空" : cardData.length) +
                ", cardWidth=" + cardWidth +
                ", cardHeight=" + cardHeight +
                ", faceData=" + (faceData == null ? "空" : faceData.length) +
                ", faceWidth=" + faceWidth +
                ", faceHeight=" + faceHeight +
                '}';
    }
}
