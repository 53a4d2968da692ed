/*
 * Reports the device's current network state as a one-element array whose object holds a numeric
 * network code as a string.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.network.NetWorkState;
import com.android.jalvirex.framework.util.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取网络状态
 */
public class Message50030 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONArray  contentArr=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
            NetWorkState netWorkState=NetWorkUtil.getNetWorkStatus(context);
            // The code is the NetWorkState ordinal, except that NET_WORK_UNKNOWN is always
            // reported as 9 whatever its position in the enum; e.g. a known state at ordinal 0
            // gives "0".
            int index=netWorkState ==NetWorkState.NET_WORK_UNKNOWN?9:netWorkState.ordinal();
            jsonObject.put("network",String.valueOf(index));

            contentArr.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException still returns status 1, with an empty array if it struck before the
        // object was added.
        return MessageManager.getInstance().buildMessageReturn(1,null,contentArr);
    }
}
