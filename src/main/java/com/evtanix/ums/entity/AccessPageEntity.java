/*
 * Entity with no fields of its own whose getType reports ACCESS_PAGE.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 进入页面
 */
public class AccessPageEntity extends BaseEntity {

    @Override
    public UmsEventType getType() {
        return UmsEventType.ACCESS_PAGE;
    }
}
