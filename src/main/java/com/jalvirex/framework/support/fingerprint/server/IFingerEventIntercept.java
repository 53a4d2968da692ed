package com.jalvirex.framework.support.fingerprint.server;

/**
 * 指纹事件拦截：使用者自行处理某事件时返回true，返回false则交给默认事件处理器
 */
public interface IFingerEventIntercept {

    /** 指纹识别已启动，等待用户按指纹 */
    boolean onInterceptReadyFingerAuthEvent();

    /** 系统指纹发生了变化 */
    boolean onInterceptFingerIdChangedEvent();

    /** 系统设置中未录入指纹 */
    boolean onInterceptAddFingerEvent();
}
