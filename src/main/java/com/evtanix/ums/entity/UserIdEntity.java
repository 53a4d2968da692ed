/*
 * Entity of type USER_ID carrying the user id string to bind.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 绑定用户id
 */
public class UserIdEntity extends BaseEntity {

    public String userId;

    @Override
    public UmsEventType getType() {
        return UmsEventType.USER_ID;
    }
}
