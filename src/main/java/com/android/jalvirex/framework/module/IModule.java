package com.android.jalvirex.framework.module;

import com.android.jalvirex.framework.message.AppMessage;

/**
 * 可接收消息的模块
 */
public interface IModule {

    /**
     * @return 处理结果(json 字符串)，不处理时为空
     */
    String onMessageReceive(AppMessage message);

    /**
     * 接收其它模块发来的模块消息，结果经消息里的 ModuleCallback 返回
     */
    void onModuleMessage(ModuleMessage message);
}
