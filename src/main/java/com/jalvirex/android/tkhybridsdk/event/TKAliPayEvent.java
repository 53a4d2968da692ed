/*
 * An event with fixed type code 4 that holds an order string. setOrderInfo returns this, so
 * construction can be chained.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求支付宝支付(事件类型 4)
 */
public class TKAliPayEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 4;

    /** 订单信息 */
    private String orderInfo;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public TKAliPayEvent setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }
}
