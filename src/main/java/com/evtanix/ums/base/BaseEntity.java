/*
 * A base for upload entities that stamps each one with UmsManager's timestamp at construction, and
 * reads the upload switch from the shared configuration each time it is asked.
 */
package com.evtanix.ums.base;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.middleware.base.Entity;

import unnamed.UmsManager;

public abstract class BaseEntity extends Entity {

    public long timestamp;

    public BaseEntity() {
        timestamp = UmsManager.getInstance().getTimeStamp();
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
    public abstract UmsEventType getType();

    public boolean isUploadEnable() {
             return UmsManager.getInstance().getUmsConfig().isUploadEnabled();
    }

}
