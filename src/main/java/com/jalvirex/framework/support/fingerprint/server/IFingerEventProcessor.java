package com.jalvirex.framework.support.fingerprint.server;

/**
 * 指纹相关事件的处理器（未被使用者拦截的事件由它处理）
 */
public interface IFingerEventProcessor {

    /** 系统设置中未录入指纹 */
    void onAddFingerEvent();

    /** 系统指纹发生了变化 */
    void onFingerIdChangedEvent();

    /** 指纹识别已启动，提示用户按指纹 */
    void onReadyFingerAuthEvent();
}
