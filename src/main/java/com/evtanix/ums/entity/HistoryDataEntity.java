/*
 * Entity with no fields of its own whose getType reports HISTORY_DATA.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 上传本地缓存的历史数据
 */
public class HistoryDataEntity extends BaseEntity {

    @Override
    public UmsEventType getType() {
        return UmsEventType.HISTORY_DATA;
    }
}
