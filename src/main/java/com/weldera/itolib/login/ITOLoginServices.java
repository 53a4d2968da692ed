/*
 * Only declares success and failure callbacks for login and logout; login success carries a data
 * string, logout success nothing.
 */
package com.weldera.itolib.login;

/**
 * 电子签约服务的登录与退出回调
 */
public class ITOLoginServices {

    public interface OnLoginResultCallBack {
        void onSuccess(String data);

        void onFailure(String code, String message);
    }

    public interface OnlogoutResultCallBack {
        void onSuccess();

        void onFailure(String code, String message);
    }
}
