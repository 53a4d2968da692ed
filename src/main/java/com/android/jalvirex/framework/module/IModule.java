package com.android.jalvirex.framework.module;

public interface IModule {
    String onMessageReceive(com.android.jalvirex.framework.message.AppMessage p0);
}
