/*
 * Forwards a web page's request to show a host tab and sends the host's answer back to that page
 * later. handlerMessage reads the tab flag, registers this handler under a new flow number, and
 * passes the event to the host delegate. It then returns success at once. The host's reply later
 * arrives through callback, which answers the message kept in the field.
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
import com.jalvirex.android.tkhybridsdk.event.TKShowMainTabEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Message50108 implements IMessageHandler, IParamCallBack<TkBaseEvent> {
    /**
     * Set by handlerMessage and read by callback; if one instance handles a second message before
     * the reply, the reply goes to the newer message.
     */
    public AppMessage appMessage;
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage=appMessage;
        JSONObject jsonObject = appMessage.getContent();
        String  flag = jsonObject.optString("flag");
        TKShowMainTabEvent  event=new TKShowMainTabEvent().setShowTab(flag);
        // With no delegate nothing is registered, yet success is still returned.
        if (TKDelegateHelper.get().getDelegate()!=null){
            int messageNo = FlowNoGenerater.getInstance().generaterFlowNo();
            // Registered before onShowTab so a delegate that answers synchronously can already
            // find this handler by messageNo.
            TKCallBackCenter.getInstance().saveFlowNo(messageNo,this);
            TKDelegateHelper.get().getDelegate().onShowTab(messageNo,event);
        }else {
            TKLogUtil.d("Message60350 TKDelegateHelper.get().getDelegate()==mull");
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    @Override
    public void callback(@NonNull TkBaseEvent obj) {

        // Replies only when the stored message still passes the manager's check.
        if (H5MessageManager.checkAppMessage(Message50108.class.getSimpleName(), appMessage)) {
            JSONObject returnObj=new JSONObject();
            try {
                returnObj.put("params",obj.getExtParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On a JSONException the object may lack "params", and "{}" is still sent.
            appMessage.getCallBack().callback(returnObj.toString());
        }
    }

}
