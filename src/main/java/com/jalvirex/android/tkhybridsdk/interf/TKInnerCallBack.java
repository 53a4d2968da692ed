package com.jalvirex.android.tkhybridsdk.interf;

import androidx.annotation.NonNull;

import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;

/**
 * Inner callbacks to the SDK: generic message results plus login and logout notifications.
 */
public interface TKInnerCallBack {
    /**
     * 回调到消息里面的方法
     * @param messageNo 回调类标志
     * @param obj 参数
     */
    void callback2TKSDK(int messageNo,@NonNull TkBaseEvent obj);

    /**
     * 微证券登陆回调
     * @param event TKLoginEvent
     */
    void tkLogin(TKLoginEvent event);

    /**
     * 微证券登出回调
     * @param event TKLogoutEvent
     */
    void tkLogout(TKLogoutEvent event);
}
