/*
 * Requests the online configuration by sending a JSON body that holds only the app key. It is
 * flagged as priority, so ThreadManager queues it with addPriorityTask, and before() has nothing
 * to prepare.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.OnlineConfigDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.Log2;
import unnamed.Processor;

/**
 * 在线刷新配置 发送到服务器
 */
public class OnlineConfigProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = OnlineConfigProcesser.class.getSimpleName();

    public OnlineConfigProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {

    }

    @Override
    public Processor process() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appkey", AppInfoUtil.getAppKey());
        } catch (JSONException e) {
            // If the put fails, the error is logged and an empty object is sent in its place.
            Log2.error(TAG,e.getMessage());
        }

        return new OnlineConfigDataAdapter(getUrl(), jo.toString());
    }

    @Override
    public String bindApiPath() {
        return "/ums/getOnlineConfiguration";
    }

    @Override
    public boolean isPriorityTransaction() {
        return true;
    }
}
