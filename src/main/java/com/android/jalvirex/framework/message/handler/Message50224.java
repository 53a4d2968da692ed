/*
 * Returns the device's phone number as a one-element JSON array of {"phone": ...}. It prefers the
 * activePhone value from DatabaseStorage and otherwise reads the phone_number preference, which
 * defaults to "".
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.jalvirex.framework.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本机号码
 */

public class Message50224 implements IMessageHandler {
    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        // Reads through the framework's application context, while the fallback below uses the
        // passed context.
        String activePhone = new DatabaseStorage(JalvirexInitializer.getInstance().getContext()).loadData("activePhone");
        String phone = "";
        // Null and empty activePhone both fall through to the preference.
        if (TextUtils.isEmpty(activePhone)) {
            phone = PreferencesUtil.getString(context, "phone_number", "");
        } else {
            phone = activePhone;
        }
        try {
            object.put("phone", phone);
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1 with the array as data; when neither source has a number, phone is "" and no
        // error is returned.
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }
}
