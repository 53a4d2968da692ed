/*
 * Answers message 50109 with the standard result format, carrying error code -5010901 and a
 * not-supported text. It ignores the context and the message contents.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

/**
 * 插件 50109：本应用未提供此功能，按不支持答复
 */
public class Message50109 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        return MessageManager.getInstance().buildMessageReturn(-5010901, "不支持此功能", null);
    }
}
