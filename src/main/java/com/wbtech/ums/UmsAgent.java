/*
 * Defines the point mode enum and a static entry that reports a tagged click by forwarding
 * straight to UmsEvents.postEventFull.
 */
package com.wbtech.ums;

import android.content.Context;

import unnamed.UmsEvents;

/**
 * 圈选埋点的事件上报
 */
public class UmsAgent {

    /**
     * 埋点模式：NORMAL 只用已配置的埋点，TAG 可在界面上圈选埋点
     */
    public enum PointMode {
        NORMAL,
        TAG
    }

    /**
     * 上报圈选出的点击事件(代码里没有写死的埋点)
     */
    public static void onEventWithNoBuriedPoint(Context context, String eventId, String eventName,
                                                String mobileNum, String account, String extra) {
        // eventId, eventName, mobileNum, account and extra are passed on in the same order.
        UmsEvents.postEventFull(eventId, eventName, mobileNum, account, extra);
    }
}
