/*
 * Entity of type CLIENT_DATA carrying a mobile number and an account, which ClientDataProcesser
 * copies into its JSON.
 */
package com.evtanix.ums.entity;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.base.BaseEntity;

/**
 * 客户端信息，附带用户的手机号和账号
 */
public class ClientDataEntity extends BaseEntity {

    public String mobileNum;
    public String account;

    @Override
    public UmsEventType getType() {
        return UmsEventType.CLIENT_DATA;
    }
}
