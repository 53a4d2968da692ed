/*
 * Groups four result callbacks for authentication, agreement confirmation, pending file lists and
 * binding status; the class has no state or behavior.
 */
package com.weldera.itolib;

/**
 * 电子签约服务的结果回调
 */
public class ITOService {

    /** 实名认证结果 */
    public interface OnAuthResultCallBack {
        void onResult(String code, String message, int status);
    }

    /** 协议确认结果 */
    public interface OnConfirmResultCallBack {
        void onResult(String code, String message);
    }

    /** 待签文件列表查询结果 */
    public interface OnFileListResuleCallBack {
        void onResult(boolean success, String code, String data);
    }

    /** 绑定状态查询结果 */
    public interface BindStatusCallBack {
        void bindStatus(String type, String code, String msg);
    }
}
