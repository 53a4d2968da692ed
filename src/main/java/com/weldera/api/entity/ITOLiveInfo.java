/*
 * Holds the data a liveness check produces: full and cropped face images, face info strings, a
 * hack string, a watermark image, per-stage data keyed by integer, and a screen capture. The
 * setters, except setScreenCaptureData, return this so calls can be chained. getBestFace and
 * getClipedBestFace take the first entry of the image lists.
 */
package com.weldera.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.annotation.Keep;

/**
 * 人脸信息
 *
 */
@Keep
public class ITOLiveInfo {
    /**
     * 人脸原始图
     */
    public ArrayList<byte[]> faceDataList;
    /**
     * 人脸裁剪图
     */
    public ArrayList<byte[]> faceClipDataList;
    /**
     * 人脸信息
     */
    public ArrayList<String> faceInfoList;
    /**
     * hack参数
     */
    public String hackParams;
    /**
     * 水印图
     */
    public byte[] watermaskBestface;
    /**
     * 每个阶段的活体数据
     */
    public HashMap<Integer, byte[]> liveDataMap;
    /**
     * 截屏图
     */
    public byte[] screenCaptureData;

    /**
     * 最优人脸原始图
     */
    public byte[] bestFace;

    /**
     * 最优人脸裁剪图
     */
    public byte[] clipedBestFace;

    /**
     * Leaves every field null; fill it through the chained setters.
     */
    public ITOLiveInfo() {
    }

    /**
     * @param faceDataList         人脸原始图
     * @param faceClipDataList     人脸裁剪图
     * @param faceInfoList         人脸信息
     * @param watermaskBestface    水印图
     * @param liveDataMap          活体数据
     * @param hackParams           hack参数
     */
    public ITOLiveInfo(ArrayList<byte[]> faceDataList, ArrayList<byte[]> faceClipDataList, ArrayList<String> faceInfoList,
                       byte[] watermaskBestface, HashMap<Integer, byte[]> liveDataMap, String hackParams) {
        // Stores the given references directly; screenCaptureData, bestFace and clipedBestFace
        // stay null.
        this.faceDataList = faceDataList;
        this.faceClipDataList = faceClipDataList;
        this.faceInfoList = faceInfoList;
        this.liveDataMap = liveDataMap;
        this.watermaskBestface = watermaskBestface;
        this.hackParams = hackParams;
    }

    /**
     * 获取最优人脸图
     *
     * @return 最优人脸图数据
     */
    public byte[] getBestFace() {
        // Returns the first full image, or null when the list is null or empty; the presenter adds
        // images in SDK index order starting at 0.
        if (faceDataList != null && !faceDataList.isEmpty()) {
            return faceDataList.get(0);
        }
        return null;
    }

    /**
     * 获取裁剪的最优人脸图
     *
     * @return 裁剪的最优人脸图数据
     */
    public byte[] getClipedBestFace() {
        // Returns the first cropped image, or null when the list is null or empty; the presenter
        // puts at most one image in this list.
        if (faceClipDataList != null && !faceClipDataList.isEmpty()) {
            return faceClipDataList.get(0);
        }
        return null;
    }

    public ArrayList<byte[]> getFaceClipDataList() {
        return faceClipDataList;
    }

    public ITOLiveInfo setFaceClipDataList(ArrayList<byte[]> faceClipDataList) {
        this.faceClipDataList = faceClipDataList;
        return this;
    }

    public ArrayList<byte[]> getFaceDataList() {
        return faceDataList;
    }

    public ITOLiveInfo setFaceDataList(ArrayList<byte[]> faceDataList) {
        this.faceDataList = faceDataList;
        return this;
    }

    public ArrayList<String> getFaceInfoList() {
        return faceInfoList;
    }

    public ITOLiveInfo setFaceInfoList(ArrayList<String> faceInfoList) {
        this.faceInfoList = faceInfoList;
        return this;
    }

    public String getHackParams() {
        return hackParams;
    }

    public ITOLiveInfo setHackParams(String hackParams) {
        this.hackParams = hackParams;
        return this;
    }

    public HashMap<Integer, byte[]> getLiveDataMap() {
        return liveDataMap;
    }

    public ITOLiveInfo setLiveDataMap(HashMap<Integer, byte[]> liveDataMap) {
        this.liveDataMap = liveDataMap;
        return this;
    }

    public byte[] getScreenCaptureData() {
        return screenCaptureData;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot end a chain.
     */
    public void setScreenCaptureData(byte[] screenCaptureData) {
        this.screenCaptureData = screenCaptureData;
    }

    public byte[] getWatermaskBestface() {
        return watermaskBestface;
    }

    public ITOLiveInfo setWatermaskBestface(byte[] watermaskBestface) {
        this.watermaskBestface = watermaskBestface;
        return this;
    }
}
