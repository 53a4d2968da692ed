/*
 * Takes an event JSON from a web page and adds the current session id, app key, device id, app
 * version and formatted timestamp. The result is posted as eventInfo, the same record type and
 * path that EventProcesser uses.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.WebDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.Processor;
import unnamed.SessionManager;
import unnamed.UmsContext;

public class Event4WebProcesser extends BaseUmsTransactionProcesser {

	public final static String TAG = Event4WebProcesser.class.getSimpleName();

	public Event4WebProcesser(BaseEntity entity) {
		super(entity);
	}

	@Override
	public void before() {

	}

	@Override
	public Processor process() {
		WebDataEntity webDataEntity = (WebDataEntity) getEntity();
		SessionManager sessionManager = UmsContext.getInstance().getSessionManager();

		JSONObject jo = CommonUtil.parseJson(webDataEntity.webData);
		// No processor is produced when the web data cannot be parsed.
		if (jo == null) {
			return null;
		}
		try {
			jo.put("session_id", sessionManager.getSessionId());
			jo.put("appkey", AppInfoUtil.getAppKey());
			jo.put("deviceid", DeviceInfo2.getDeviceId());
			jo.put("version", AppInfoUtil.getAppVersionName());
			jo.put("time", CommonUtil.formatTime(webDataEntity.getTimestamp()));
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return new CommonDataAdapter(webDataEntity.getTimestamp(), "eventInfo", getUrl(), jo.toString());

	}

	@Override
	public String bindApiPath() {
		return "/ums/postEvent";
	}
	
}
