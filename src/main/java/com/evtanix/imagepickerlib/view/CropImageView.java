package com.evtanix.imagepickerlib.view;

/**
 * 图片裁剪框：这里只有裁剪框形状的取值，由选图设置（unnamed.ImagePicker）保存
 */
public class CropImageView {

    /**
     * 裁剪框的形状
     */
    public enum Style {
        RECTANGLE
    }
}
