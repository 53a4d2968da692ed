package com.weldera.define;

/**
 * 控制人脸的检测的开关
 */
public interface ITOIFaceSwich {

    /**
     * @brief 0x00000000，无检测，不执行任何检测动作
     */
    int CW_FACE_DET = 0x00000000;

    /**
     * @brief 0x00000002，视频流人脸跟踪
     */
    int CW_FACE_TRACK = 0x00000002;

    /**
     * @brief 0x00000004，人脸特征点检测，为了使用更高精度的人脸对齐，人脸识别和人脸属性等功能
     */
    int CW_FACE_KEYPT = 0x00000004;

    /**
     * @brief 0x00000008，根据人脸特征点信息，进行人脸对齐，为了进行人脸识别和人脸属性等功能
     */
    int CW_FACE_ALIGN = 0x00000008;

    /**
     * @brief 0x00000010，视频流暂不支持，人脸质量检测（暂不支持视频流），包括遮挡判断、模糊判断等
     */
    int CW_FACE_QUALITY = 0x00000010;

    /**
     * @brief 0x00000020，视频流暂不支持，RGB 普通活体检测
     */
    int CW_FACE_LIVENESS = 0x00000020;

    /**
     * @brief 0x00000040，视频流暂不支持，静默活体检测
     */
    int CW_FACE_SILENCE_LIVENESS = 0x00000040;
}
