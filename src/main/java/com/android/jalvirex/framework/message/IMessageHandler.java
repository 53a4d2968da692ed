package com.android.jalvirex.framework.message;

public interface IMessageHandler {
    String handlerMessage(Object p0, com.android.jalvirex.framework.message.AppMessage p1);
}
