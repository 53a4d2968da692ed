/*
 * Lets a registered processor claim push messages or platform results; each default returns false,
 * leaving the item unhandled so later listeners still receive it.
 */
package unnamed;

import com.evtanix.service.push.entity.PushMessage;

/**
 * 推送的处理方，由 IPush.registerProcessor 登记：处理了返回true，后面的监听不再收到。
 * 只关心一类时另一类用默认实现，即不处理
 */
public interface PushProcessor {

    /** 收到的推送消息 */
    default boolean process(PushMessage message) {
        return false;
    }

    /** 推送平台返回的结果（注册、出错等） */
    default boolean process(PushPlatformResult result) {
        return false;
    }
}
