/*
 * An entity whose event type and payload text are both supplied by the caller, so getType returns
 * whatever type it was built with.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

public class WebDataEntity extends BaseEntity {

    public UmsEventType type;

    public String webData;

    public WebDataEntity(UmsEventType type, String webData) {
        this.type = type;
        this.webData = webData;
    }

    @Override
    public UmsEventType getType() {
        return type;
    }
}
