/*
 * Replies to its app message with a fixed return string built by MessageManager from 1 and two
 * nulls. The context and the message content are ignored.
 */
package com.jalvirex.android.sharemodule;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

public class Message50230 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        String returnValue = MessageManager.getInstance().buildMessageReturn(1, null, null);
        return returnValue;
    }

}
