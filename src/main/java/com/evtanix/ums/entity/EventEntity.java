/*
 * Entity of type EVENT carrying an event id, name and label, an int acc, a mobile number, an
 * account and extra data.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 自定义事件
 */
public class EventEntity extends BaseEntity {

    public String eventId;
    public String eventName;
    public String label;
    public int acc;
    public String mobileNumber;
    public String account;
    public String extData;

    @Override
    public UmsEventType getType() {
        return UmsEventType.EVENT;
    }
}
