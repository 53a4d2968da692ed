/*
 * Looks up the configured server address for a serverName and returns it as the url field of a
 * one-element array.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取云配置地址
 */
public class Message50112 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject content = appMessage.getContent();
        String serverName = content.optString("serverName");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // An empty serverName, or a JSON failure, still returns status 1 but with no content, so
        // callers see missing data rather than an error code.
        if (!TextUtils.isEmpty(serverName)) {
            String accessServer = ConfigManager.getInstance().getAddressConfigValue(serverName);
            try {
                // If the lookup gives null, put removes url and the array holds an empty object.
                jsonObject.put("url", accessServer);
                jsonArray.put(jsonObject);
                return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
