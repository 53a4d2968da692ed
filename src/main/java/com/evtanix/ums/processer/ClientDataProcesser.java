/*
 * Builds the client data record. process reads the ClientDataEntity, gathers app, device, network
 * and user cache values into a JSON object, and returns a CommonDataAdapter of type clientData
 * that posts it to the URL built from bindApiPath. before does nothing.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.ClientDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.Processor;
import unnamed.UmsContext;
import unnamed.UserCache;

/**
 * 客户端信息(设备、网络、版本，以及用户的手机号和账号) 发送到服务器
 */
public class ClientDataProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = ClientDataProcesser.class.getSimpleName();

    public ClientDataProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {

    }

    @Override
    public Processor process() {
        // The cast requires that the entity given to the constructor is a ClientDataEntity; any
        // other type throws ClassCastException.
        ClientDataEntity entity = (ClientDataEntity) getEntity();
        UserCache cache = UmsContext.getInstance().getUserCache();
        JSONObject jo = new JSONObject();
        try {
            jo.put("appkey", AppInfoUtil.getAppKey());
            jo.put("version", AppInfoUtil.getAppVersionName());
            jo.put("os_version", DeviceInfo2.getOsVersion2());
            jo.put("devicename", DeviceInfo2.getDeviceName());
            jo.put("deviceid", DeviceInfo2.getDeviceUniqueId());
            jo.put("network", DeviceInfo2.getNetworkType());
            jo.put("mccmnc", DeviceInfo2.getSimOperator());
            jo.put("time", CommonUtil.formatTime(entity.getTimestamp()));
            jo.put("userid", cache.get("userid"));
            // JSONObject.put with a null value removes the key, so a missing mobile number or
            // account leaves that key out instead of sending null.
            jo.put("mobile", entity.mobileNum);
            jo.put("account", entity.account);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The entity timestamp serves both as the time field and as the timestamp of any saved
        // row.
        return new CommonDataAdapter(entity.getTimestamp(), "clientData", getUrl(), jo.toString());
    }

    @Override
    public String bindApiPath() {
        return "/ums/postClientData";
    }
}
