/*
 * Entity of type ERROR whose only added field, errorInfo, holds the error text as a string.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 错误日志（如崩溃堆栈）
 */
public class ErrorEntity extends BaseEntity {

    public String errorInfo;

    @Override
    public UmsEventType getType() {
        return UmsEventType.ERROR;
    }
}
