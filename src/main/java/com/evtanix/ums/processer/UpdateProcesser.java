/*
 * Builds the application-update check request. process puts the app key, app version name, app
 * version code and device id into request parameters, then hands their string form and the
 * processor URL to an AppUpdateAdapter. before does nothing here.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.AppUpdateAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;

import unnamed.AppInfoUtil;
import unnamed.DeviceInfo2;
import unnamed.RequestParams;
import unnamed.Processor;

public class UpdateProcesser extends BaseUmsTransactionProcesser {

    @Override
    public String bindApiPath() {
        return "/ums/getApplicationUpdate";
    }

    public UpdateProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {

    }

    @Override
    public Processor process() {
        RequestParams params = new RequestParams();
        // The version name goes under the version_code key and the numeric version code under
        // manifest_version_code. Chaining works because each put returns a RequestParams.
        params.put("appkey", AppInfoUtil.getAppKey())
                .put("version_code", AppInfoUtil.getAppVersionName())
                .put("manifest_version_code", AppInfoUtil.getAppVersionCode())
                .put("deviceid", DeviceInfo2.getDeviceId());
        return new AppUpdateAdapter(getUrl(), params.toString());
    }
}
