package com.weldera.define;

import java.io.Serializable;

/**
 * 活体检测处理函数错误码
 */
public class ITOCwFaceErrcode implements Serializable {

    /**
     * Leaves value at -1 until a caller sets it.
     */
    public ITOCwFaceErrcode() {
    }

    /**
     * Wraps any int as is; the value is not checked against the codes below.
     */
    public ITOCwFaceErrcode(int value) {
        this.value = value;
    }

    /**
     * @brief 错误码头部取值为 int 类型： 0 20000
     */
    public static final int BEGIN = 20000;
    /**
     * @brief 成功
     */
    public static final int CW_FACE_OK = 0;
    /**
     * @brief 图片像素排列格式非法
     */
    public static final int CW_FACE_FRAME_ERR=BEGIN;
    /**
     * @brief 图片像素排列格式非法
     */
    public static final int CW_FACE_FORMAT_ERR=BEGIN+1;
    /**
     * @brief 图片中没有人脸
     */
    public static final int CW_FACE_NO_FACE=BEGIN+2;
    /**
     * @brief 人脸 ROI 超出图像区域
     */
    public static final int CW_FACE_ROI_ERR=BEGIN+3;
    /**
     * @brief 最小人脸尺寸大于最大人脸尺寸，或者小于模型检测允许的最小尺寸
     */
    public static final int CW_FACE_MINMAX_ERR=BEGIN+4;
    /**
     * @brief 最小人脸尺寸大于最大人脸尺寸，或者小于模型检测允许的最小尺寸
     */
    public static final int CW_FACE_RANGE_ERR=BEGIN+5;
    /**
     * @brief 函数调用顺序错误，先调用人脸检测再调用其它功能
     */
    public static final int CW_FACE_OP_RANGE_ERR=BEGIN+6;
    /**
     * @brief 没有合适的入口进行活体检测、关键点、特征提取
     */
    public static final int CW_FACE_METHOD_UNAVAILABLE=BEGIN+7;
    /**
     * @brief 此错误码暂不使用
     */
    public static final int CW_FACE_UNAUTHORIZED_ERR=BEGIN+8;
    /**
     * @brief 引擎未初始化
     */
    public static final int CW_FACE_UNINITIALIZED_ERR=BEGIN+9;
    /**
     * @brief 人脸检测模型错误
     */
    public static final int CW_FACE_DETECT_MODEL_ERR=BEGIN+10;
    /**
     * @brief 人脸特征点模型错误
     */
    public static final int CW_FACE_KEYPT_MODEL_ERR=BEGIN+11;
    /**
     * @brief 人脸质量检测模型错误
     */
    public static final int CW_FACE_QUALITY_MODEL_ERR=BEGIN+12;
    /**
     * @brief 活体检测模型错误
     */
    public static final int CW_FACE_LIVENESS_MODEL_ERR=BEGIN+13;
    /**
     * @brief 人脸跟踪模型错误
     */
    public static final int CW_FACE_TRACK_MODEL_ERR=BEGIN+14;
    /**
     * @brief 检测错误，内部错误
     */
    public static final int CW_FACE_DET_ERR=BEGIN+15;
    /**
     * @brief 人脸关键点检测错误，内部错误
     */
    public static final int CW_FACE_KEYPT_ERR=BEGIN+16;
    /**
     * @brief 人脸对齐错误，内部错误
     */
    public static final int CW_FACE_ALIGN_ERR=BEGIN+17;
    /**
     * @brief 人脸质量检测错误，内部错误
     */
    public static final int CW_FACE_QUALITY_ERR=BEGIN+18;
    /**
     * @brief 人脸活体检测错误，内部错误
     */
    public static final int CW_FACE_LIVENESS_ERR=BEGIN+19;
    /**
     * @brief 人脸跟踪错误，内部错误
     */
    public static final int CW_FACE_TRACK_ERR=BEGIN+20;

    /**
     * -1 marks an unset value: it matches no code here, since success is 0 and errors run from
     * 20000 to 20020.
     */
    public int value = -1;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only the number, e.g. "20002" for no face, not the constant's name.
        return value + "";
    }
}
