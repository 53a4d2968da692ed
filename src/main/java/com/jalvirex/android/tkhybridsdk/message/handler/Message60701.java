/*
 * Copies the message's "copyText" to the system clipboard and returns success 1. Missing or empty
 * text returns -6070101 without touching the clipboard.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 60701              复制到剪切板
 */
public class Message60701 implements IMessageHandler {


    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject jsonObject = appMessage.getContent();
        String data = jsonObject.optString("copyText");
        if (TextUtils.isEmpty(data)) {
            return MessageManager.getInstance().buildMessageReturn(-6070101,  "复制的文本内容为空", null);
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // setText replaces whatever clip the clipboard currently holds with this plain text.
        cm.setText(data);
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
