/*
 * Entity of type LEAVE_PAGE carrying the page name and extra data as strings.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 离开页面：页面名称与页面数据
 */
public class LeavePageEntity extends BaseEntity {

    public String pageName;
    public String extData;

    @Override
    public UmsEventType getType() {
        return UmsEventType.LEAVE_PAGE;
    }
}
