/*
 * Integer tags 1 to 5 that distinguish the SDK kinds, declared as implicit static final interface
 * constants.
 */
package com.weldera.ito;

public interface ITOSdkType {

    //活体检测
    int LIVE_ACTION_SDK = 1;
    //卡证采集SDK
    int CARD_CAPTURE_SDK = 2;
    //身份证识别SDK
    int ID_CARD_RECOG_SDK = 3;
    //银行卡识别SDK
    int BANK_CARD_RECOG_SDK = 4;
    //水印SDK
    int WATER_MARK_SDK = 5;

}
