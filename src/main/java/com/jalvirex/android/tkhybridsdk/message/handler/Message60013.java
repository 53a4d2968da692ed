/*
 * Handler for plugin 60013 that ignores its context and message and always returns the
 * MessageManager reply built from code -6001301, the not-supported text and a null third argument.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

/**
 * 插件 60013：本应用未提供此功能，按不支持答复
 */
public class Message60013 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        return MessageManager.getInstance().buildMessageReturn(-6001301, "不支持此功能", null);
    }
}
