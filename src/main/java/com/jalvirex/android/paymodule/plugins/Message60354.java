/*
 * Answers every call with a fixed failure reply from the message manager, with its own error code,
 * an incomplete-payment message and no result data. It never reads the incoming message.
 */
package com.jalvirex.android.paymodule.plugins;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

/**
 * 支付插件：本应用未接入支付渠道，按支付未完成答复
 */
public class Message60354 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        return MessageManager.getInstance().buildMessageReturn(-6035401, "支付未完成", null);
    }
}
