/*
 * Passes a module name from the H5 page to the host delegate's onExitAPP inside a
 * TKH5Back2MainEvent, then returns the delegate's answer to the page. handlerMessage registers
 * this handler with TKCallBackCenter under a new flow number before the delegate call and returns
 * success at once. callback later replies on the stored message.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.TKCallBackCenter;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.event.TKH5Back2MainEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

public class Message60391 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    /**
     * Replaced on every handlerMessage call, so callback uses whichever message was stored last.
     */
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage = appMessage;
        //moduleName  模块名称
        String moduleName = appMessage.getContent().optString("moduleName");
        TKH5Back2MainEvent event = new TKH5Back2MainEvent();
        event.setModuleName(moduleName);

        // Without a delegate nothing is registered, so the page never receives a callback.
        if (TKDelegateHelper.get().getDelegate() != null) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            TKDelegateHelper.get().getDelegate().onExitAPP(flowNo, event);
        } else {
            TKLogUtil.d("Message60350 TKDelegateHelper.get().getDelegate()==mull");
        }

        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    @Override
    public void callback(@NonNull TkBaseEvent event) {
        if (H5MessageManager.checkAppMessage(Message60391.class.getSimpleName(), appMessage)) {
            // The raw callback flag string is sent, not wrapped in JSON.
            appMessage.getCallBack().callback(event.getCallbackFlag());
        }
    }
}
