package com.jalvirex.analytics.utils;

public class NetworkExceptionEventCollector {
    public Object collectNetworkExceptionEvent(com.jalvirex.analytics.entity.NetWorkErrorInfo p0) {
        return null;
    }
}
