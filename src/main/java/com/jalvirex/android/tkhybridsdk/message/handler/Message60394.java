/*
 * Copies the copyText field from the H5 message to the system clipboard and returns success. When
 * the text is empty or missing, it returns error -6039401 and leaves the clipboard untouched.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

public class Message60394 implements IMessageHandler {

    @Override
    public String handlerMessage(final Context context, AppMessage message) {
        String copyText = message.getContent().optString("copyText");
        if (TextUtils.isEmpty(copyText)) {
            return MessageManager.getInstance(context).buildMessageReturn( -6039401, "复制的文本内容为空", null);
        }
        ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // setText replaces the whole clipboard content with this plain text.
        systemService.setText(copyText);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
