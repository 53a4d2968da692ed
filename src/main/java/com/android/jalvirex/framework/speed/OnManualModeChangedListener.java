package com.android.jalvirex.framework.speed;

/**
 * 站点手动模式(主动走服务端站点组件)切换的监听
 */
public interface OnManualModeChangedListener {

    /**
     * @param urlName      站点名
     * @param isManualMode 是否处于手动模式
     */
    void onMode(String urlName, boolean isManualMode);
}
