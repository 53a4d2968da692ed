/*
 * Handles its message by returning null and doing nothing else, with no result code built through
 * MessageManager.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;

public class Message60400 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        return null;
    }

    private void loginWechat() {
    }
}
