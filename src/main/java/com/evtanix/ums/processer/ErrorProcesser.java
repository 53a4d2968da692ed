/*
 * Builds an error report from an ErrorEntity and posts it as errorInfo. The report combines the
 * stack trace, the activity captured when the task was queued, the app key and version, both the
 * device name and the device id, and the cached userid. Because isPriorityTransaction returns
 * true, ThreadManager adds it with addPriorityTask.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.ErrorEntity;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.JsonBuilder;
import unnamed.Processor;
import unnamed.UmsContext;
import unnamed.UserCache;

public class ErrorProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = ErrorProcesser.class.getSimpleName();
    public String activityName = null;

    public ErrorProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {
        // Runs inside ThreadManager.addQueue, so the activity is the one current when the error
        // was queued rather than when process runs.
        activityName = CommonUtil.getActivityName();
    }

    @Override
    public Processor process() {
        ErrorEntity errorEntity = (ErrorEntity) getEntity();
        UserCache cache = UmsContext.getInstance().getUserCache();

        JsonBuilder jb = new JsonBuilder();
        jb.put("stacktrace", errorEntity.errorInfo)
                .put("time", CommonUtil.formatTime(errorEntity.getTimestamp()))
                .put("activity", activityName)
                .put("appkey", AppInfoUtil.getAppKey())
                .put("os_version", DeviceInfo2.getOsVersion2())
                .put("deviceid", DeviceInfo2.getDeviceName())
                .put("realdeviceid", DeviceInfo2.getDeviceId())
                .put("version", AppInfoUtil.getAppVersionName())
                .put("userid", cache.get("userid"));

        return new CommonDataAdapter(errorEntity.getTimestamp(), "errorInfo", getUrl(), jb.toString());

    }

    @Override
    public String bindApiPath() {
        return "/ums/postErrorLog";
    }

    @Override
    public boolean isPriorityTransaction() {
        return true;
    }
}
