/*
 * Returns false from all three hooks, so every fingerprint event goes to the default event
 * processor.
 */
package com.jalvirex.framework.support.fingerprint.server;

/**
 * 使用者未提供拦截器时的默认实现：不拦截任何事件，全部由默认事件处理器处理
 */
public class DefFingerEventIntercept implements IFingerEventIntercept {

    @Override
    public boolean onInterceptReadyFingerAuthEvent() {
        return false;
    }

    @Override
    public boolean onInterceptFingerIdChangedEvent() {
        return false;
    }

    @Override
    public boolean onInterceptAddFingerEvent() {
        return false;
    }
}
