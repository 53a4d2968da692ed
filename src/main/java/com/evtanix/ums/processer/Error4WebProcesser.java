/*
 * Turns a web error report held in a WebDataEntity into an errorInfo upload. It adds the device
 * name, the OS version and the activity that was current when the task was queued. It is queued as
 * a priority task.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.WebDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.Processor;

public class Error4WebProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = Error4WebProcesser.class.getSimpleName();
    public String activityName = null;

    public Error4WebProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {
        // ThreadManager.addQueue calls this on the enqueuing thread, so the activity is the one
        // shown when the error was queued, not when it is processed.
        activityName = CommonUtil.getActivityName();
    }

    @Override
    public Processor process() {
        WebDataEntity webDataEntity = (WebDataEntity) getEntity();
        JSONObject jo = CommonUtil.parseJson(webDataEntity.webData);
        // Unparseable web data yields no adapter, so nothing is uploaded.
        if (jo == null) {
            return null;
        }
        try {
            jo.put("deviceid", DeviceInfo2.getDeviceName());
            jo.put("os_version", DeviceInfo2.getOsVersion2());
            jo.put("activity", activityName);
        } catch (JSONException je) {
            // A failed put is only printed; the report still goes out with whatever fields were
            // set.
            je.printStackTrace();
        }

        return new CommonDataAdapter(webDataEntity.getTimestamp(), "errorInfo", getUrl(), jo.toString());

    }

    @Override
    public String bindApiPath() {
        return "/ums/postErrorLog";
    }

    @Override
    public boolean isPriorityTransaction() {
        // Makes ThreadManager place this task on the worker's priority queue.
        return true;
    }
}
