/*
 * A process-wide list of the most recent network error records. Each call appends a record, drops
 * the oldest once the count passes 100, and logs a warning. Both methods lock on the list, and
 * getEvents returns a copy that callers can iterate without the lock.
 */
package com.jalvirex.analytics.utils;

import com.android.jalvirex.framework.util.Log;
import com.jalvirex.analytics.entity.NetWorkErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络异常事件收集，保留最近的 MAX_EVENTS 条
 */
public class NetworkExceptionEventCollector {
    public static final int MAX_EVENTS = 100;
    private static final ArrayList<NetWorkErrorInfo> EVENTS = new ArrayList<NetWorkErrorInfo>();

    public static void collectNetworkExceptionEvent(NetWorkErrorInfo info) {
        synchronized (EVENTS) {
            EVENTS.add(info);
            if (EVENTS.size() > MAX_EVENTS) {
                // One removal is always enough, because each call adds exactly one item.
                EVENTS.remove(0);
            }
        }
        Log.w("network exception funcNo=" + info.getFuncNo() + " url=" + info.getRequestUrl()
                + " errorNo=" + info.getErrorNo() + " cost=" + (info.getEndTime() - info.getBeginTime()));
    }

    public static List<NetWorkErrorInfo> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<NetWorkErrorInfo>(EVENTS);
        }
    }
}
