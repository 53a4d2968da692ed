/*
 * Turns a client-data JSON string from a web page into an upload for the clientData record. It
 * adds device details and the formatted event time, and falls back to the cached userid when the
 * page supplies none.
 */
package com.evtanix.ums.processer;

import android.text.TextUtils;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.WebDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.Processor;
import unnamed.UmsContext;
import unnamed.UserCache;

public class ClientData4WebProcesser extends BaseUmsTransactionProcesser {

    public final static String TAG = ClientData4WebProcesser.class.getSimpleName();

    public ClientData4WebProcesser(BaseEntity entity) {
        super(entity);
    }

    @Override
    public void before() {

    }

    @Override
    public Processor process() {
        WebDataEntity webDataEntity = (WebDataEntity) getEntity();
        UserCache cache = UmsContext.getInstance().getUserCache();
        JSONObject jo = CommonUtil.parseJson(webDataEntity.webData);
        // Web data that cannot be parsed produces no processor, so nothing is uploaded.
        if (jo == null) {
            return null;
        }
        try {
            jo.put("os_version", DeviceInfo2.getOsVersion2());
            jo.put("devicename", DeviceInfo2.getDeviceName());
            jo.put("network", DeviceInfo2.getNetworkType());
            jo.put("mccmnc", DeviceInfo2.getSimOperator());
            jo.put("time", CommonUtil.formatTime(webDataEntity.getTimestamp()));
            // optString returns an empty string for a missing key, so userid is filled from the
            // user cache both when it is absent and when it is blank, while a value supplied by
            // the page is kept.
            String useridTemp = jo.optString("userid");
            if (TextUtils.isEmpty(useridTemp)) {
                jo.put("userid", cache.get("userid"));
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return new CommonDataAdapter(webDataEntity.getTimestamp(), "clientData", getUrl(), jo.toString());

    }

    @Override
    public String bindApiPath() {
        return "/ums/postClientData";
    }
}
