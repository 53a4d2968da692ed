package com.torvora.app.sjkh.sdk;

import android.content.Context;

/**
 * 开户模块回调宿主App的接口
 */
public interface ICRHSDKCallback {

    /**
     * 返回App
     *
     * @param type 返回来源，如 quit
     */
    void returnApp(String type);

    /**
     * 打开宿主的扩展模块
     */
    void openExtraModule(String data);

    /**
     * 需要宿主登录
     */
    void callOtherLogin(Context context);

    /**
     * 宿主登录超时
     */
    void callOtherLoginOutTime();

    /**
     * 宿主退出登录
     */
    void callOtherLogOut();
}
