/*
 * Groups integer constants for the native card detector. The status codes use 0 for success and
 * negative values for named failures, and the colour-format codes describe input frame layouts.
 */
package com.weldera.ito.record;

/**
 * 描述: 返回错误值接口<br>
 */
public interface ITOBankOcrInterface {
    /**
     * cardfrontsdk error code
     */
    interface CW_BankOcrDETCode extends ITOBankOcrInterface {

        // 0 表示所有操作都OK
        int CW_BANKCARD_OK = 0;
        // 无效参数
        int CW_BANKCARD_PARAMFAIL = -1;
        // AlignData获取失败
        int CW_BANKCARD_ALIGNDATA_FAIL = -2;
        // 无效匹配通道
        int CW_BANKCARD_CHANNEL = -3;
        // 识别失败
        int CW_BANKCARD_RECOGNIZE = -4;
        // 句柄初始化失败
        int CW_BANKCARD_HANDLE_ERROR = -5;
        // 句柄为空
        int CW_BANKCARD_HANDLE_EMPTEY = -6;
        // 识别接口传值为空
        int CW_BANKCARD_DATA_EMPTY = -7;

    }

    /**
     * cardfrontsdk color format
     */
    interface CW_BankOcrFormat extends ITOBankOcrInterface {
        /**
         * These codes are the values of the colorType argument that cwDetectCardEdges forwards to
         * the native detector unchanged.
         */
        int CW_COLORTYPE_BGR = 1;
        int CW_COLORTYPE_BGRA = 2;
        int CW_COLORTYPE_YUV = 3;
        int CW_COLORTYPE_NV21 = 4;
        int CW_COLORTYPE_NV12 = 5;
    }


}
