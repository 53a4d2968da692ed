/*
 * ID card recognition result: the inherited result code plus the card's text fields, the card
 * image bytes and an optional face, whose BGR pixels can be turned into JPEG bytes on demand
 * through ITOImgUtil.
 */
package com.weldera.struct;

/**
 * 身份证识别结果
 */
public class ITOCwRetIdcard extends ITOCwRetBase {
    /** 正面或反面 */
    public int type;
    public String cardno;
    public String name;
    public String sex;
    /** 民族 */
    public String folk;
    public String birthday;
    public String address;
    public String province;
    public String city;
    /** 签发机关 */
    public String authority;
    /** 有效期起 */
    public String validdate1;
    /** 有效期止 */
    public String validdate2;
    /** 证件图像 */
    public byte[] idCardImg;
    /** 证件上的人脸 */
    public Face face;

    /**
     * 证件上的人脸图像
     */
    public static class Face implements java.io.Serializable {
        public int width;
        public int height;
        /** BGR 图像数据 */
        public byte[] image;

        /**
         * @return jpg 编码的人脸图像，没有图像时为 null
         */
        public byte[] getJpgData() {
            // A null buffer or a non-positive width or height means there is nothing to encode, so
            // null is returned instead of calling the encoder.
            if (image == null || width <= 0 || height <= 0) {
                return null;
            }
            // Quality 100 is the top of the 0 to 100 range that Bitmap compression takes, so the
            // face is encoded at the highest JPEG quality.
            return com.weldera.util.ITOImgUtil.bgrToBinary(image, width, height,
                    android.graphics.Bitmap.CompressFormat.JPEG, 100);
        }
    }
}
