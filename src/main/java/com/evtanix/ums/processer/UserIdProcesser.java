/*
 * Reports a user id carried by a UserIdEntity. before stores the id as the userid common parameter
 * in the UmsManager singleton. process then sends the app key, device id and user id through a
 * CommonDataAdapter that is told not to save its data to the database.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.UserIdEntity;

import unnamed.AppInfoUtil;
import unnamed.DeviceInfo2;
import unnamed.RequestParams;
import unnamed.UmsManager;
import unnamed.Processor;

public class UserIdProcesser extends BaseUmsTransactionProcesser {

    public UserIdProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {
        // The cast needs the entity given to the constructor to be a UserIdEntity; any other
        // BaseEntity throws ClassCastException.
        final UserIdEntity entity = (UserIdEntity) getEntity();
        UmsManager.getInstance().getCommonParams().put("userid", entity.userId);
    }

    @Override
    public Processor process() {
        RequestParams params = new RequestParams();
        UserIdEntity entity = (UserIdEntity) getEntity();
        params.put("appkey", AppInfoUtil.getAppKey())
                .put("deviceid", DeviceInfo2.getDeviceId())
                .put("userid", entity.userId);
        CommonDataAdapter adapter = new CommonDataAdapter(getUrl(), params.toString());
        adapter.setSaveDataToDB(false);
        return adapter;
    }

    @Override
    public String bindApiPath() {
        return "/ums/postUserid";
    }
}
