package com.jalvirex.android.tkhybridsdk.interf;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * 宿主实现接口
 */
public interface TKOutCallBack {

    /**
     * 请求登录方法
     */
    void onRequestLogin(int messageNo,@NonNull TkBaseEvent event);

    /**
     * 取消登录时调用
     */
    void onRequestLoginCancel();

    /**
     * 请求登出方法
     */
    void onRequestLogout(int messageNo,@NonNull TkBaseEvent event);


    /**
     * 请求分享逻辑
     */
    void onRequestShare(int messageNo,@NonNull TkBaseEvent event);

    /**
     * 跳转到hybrid的其他模块的页面
     */
    void openOtherModule(int messageNo,@NonNull TkBaseEvent event);



    /**
     * 微信支付
     */
    void onRequestWXPay(Activity activity, int messageNo,@NonNull TkBaseEvent event);

    /**
     * 支付宝支付
     */
    void onRequestAliPay(Activity activity,int messageNo,@NonNull TkBaseEvent event);

    /**
     * 展示对应的tab
     */
    void onShowTab(int messageNo,@NonNull TkBaseEvent event);

    /**
     * 如果页面中存在宿主自己的业务方法，可调用此方法
     */
    void onRequestCustom(int messageNo,@NonNull TkBaseEvent event);

    /**
     * 添加埋点
     */
    void addBuriedPoint(View view);

    /**
     * 退出应用
     */
    void onExitAPP(int messageNo, @NonNull TkBaseEvent event);



}
