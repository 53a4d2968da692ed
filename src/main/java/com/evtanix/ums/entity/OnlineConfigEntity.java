/*
 * Entity with no fields of its own whose getType reports ONLINE_CONFIG.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 在线配置请求
 */
public class OnlineConfigEntity extends BaseEntity {

    @Override
    public UmsEventType getType() {
        return UmsEventType.ONLINE_CONFIG;
    }
}
