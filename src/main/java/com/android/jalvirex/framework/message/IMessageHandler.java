package com.android.jalvirex.framework.message;

import android.content.Context;

/**
 * 插件消息处理器，每个消息号对应一个实现类(MessageXXXXX)
 */
public interface IMessageHandler {

    /**
     * @return 处理结果(json 字符串)
     */
    String handlerMessage(Context context, AppMessage appMessage);
}
