/*
 * Entity with no fields of its own reporting UPDATE.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 检查更新请求
 */
public class UpdateEntity extends BaseEntity {

    @Override
    public UmsEventType getType() {
        return UmsEventType.UPDATE;
    }
}
