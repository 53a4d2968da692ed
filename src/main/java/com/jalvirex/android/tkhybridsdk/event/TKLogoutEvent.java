/*
 * Carries an H5 logout request as an event: getEventType always returns 1, and the only payload is
 * the logout type String, stored through a setter that returns the event for chaining.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求退出登录(事件类型 1)
 */
public class TKLogoutEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 1;

    /** 退出类型 */
    private String logoutType;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getLogoutType() {
        return logoutType;
    }

    public TKLogoutEvent setLogoutType(String logoutType) {
        this.logoutType = logoutType;
        return this;
    }
}
