package com.weldera.define;

/**
 * 控制活体检测动作
 */
public interface ITOIFaceAction {

    /**
     *  @brief 0x00000000(对应十进制0)，不进行活体动作检测
     */
    int LIVE_DONOTHING_T  =  0;

    /**
     *  @brief 0x00000001(对应十进制1)，动作准备阶段
     */
    int LIVE_PREPARE_T  =  1;


    //2^n 定义检测项,n从0开始
    /**
     *  @brief 0x00000002(对应十进制2)，向左摇头
     */
    int LIVE_HEAD_LEFT_T = 0x00000002;

    /**
     *  @brief 0x00000004(对应十进制4)，向右摇头
     */
    int LIVE_HEAD_RIGHT_T = 0x00000004;

    /**
     *  @brief 0x00000008(对应十进制8)，眨眼
     */
    int LIVE_EYE_BLINK_T = 0x00000008;

    /**
     * @brief 0x00000010(对应十进制16)，张嘴
     */
    int LIVE_MOUTH_OPEN_T = 0x00000010;

    /**
     * @brief 0x00000020(对应十进制32)，抬头
     */
    int LIVE_HEAD_UP_T = 0x00000020;

    /**
     * @brief 0x00000040(对应十进制64)，低头
     */
    int LIVE_HEAD_DOWN_T = 0x00000040;

    /**
     * @brief 0x00000080(对应十进制128)，做说话口型
     */
    int LIVE_TALK_T = 0x00000080;

    /**
     * @brief 0x00000100(对应十进制256)，摇头
     */
    int LIVE_HEAD_SHAKE_T = 0x00000100;

    /**
     * @brief 0x00000200(对应十进制512)，闪光
     */
    int LIVE_LIGHT_T = 0x00000200;


}
