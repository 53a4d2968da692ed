package com.wbtech.ums;

/**
 * 埋点配置加载状态的观察者
 */
public interface IConfigObserver {

    /**
     * 埋点配置已加载完成
     */
    void isReady();
}
