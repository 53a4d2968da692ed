/*
 * ID photo request: picture number, callback and two source flags, which default to 0, null and
 * false when not supplied.
 */
package com.torvora.app.sjkh.model;

/**
 * H5 拍摄证件的参数：photo 直接拍照，ablum 从相册选择，都不是时让用户选择
 */
public class TakeIdCardModel {
    private int picNo;
    private String callback;
    private boolean photo;
    private boolean ablum;

    public int getPicNo() {
        return picNo;
    }

    public String getCallback() {
        return callback;
    }

    public boolean isPhoto() {
        return photo;
    }

    public boolean isAblum() {
        return ablum;
    }
}
