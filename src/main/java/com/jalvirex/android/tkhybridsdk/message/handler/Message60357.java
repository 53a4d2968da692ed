/*
 * Answers synchronously whether a given app package is installed on the device. The check uses the
 * Activity passed to the constructor rather than the call's context, and it returns code 1 with a
 * one-element array such as [{"isWXInstalled":"1"}], or "0" when SoftwareUtil.isAvilible reports
 * false.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.app.Activity;
import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.basemodule.utils.SoftwareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户是否安装微信
 */

public class Message60357 implements IMessageHandler {
    public AppMessage appMessage;
    public Activity mActivity;

    public Message60357(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage = appMessage;
        // The check uses the constructor's Activity, not the context passed to this call.
        boolean isWXInstalled = SoftwareUtil.isAvilible(mActivity, "com.tencent.mm");
        JSONArray retInfo = new JSONArray();
        // The result is sent as the text "1" or "0", not as a JSON boolean.
        String rtnInfo = isWXInstalled?"1":"0";

        JSONObject rtnObject = new JSONObject();
        try {
            rtnObject.put("isWXInstalled", rtnInfo);
            retInfo.put(rtnObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, retInfo);

    }
}
