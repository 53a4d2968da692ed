/*
 * Carries a custom H5 request as an event of type 9 whose only payload is an action type String,
 * set through a chainable setter.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 自定义请求(事件类型 9)
 */
public class TkCustomEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 9;

    /** 动作类型 */
    private String actionType;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getActionType() {
        return actionType;
    }

    public TkCustomEvent setActionType(String actionType) {
        this.actionType = actionType;
        return this;
    }
}
