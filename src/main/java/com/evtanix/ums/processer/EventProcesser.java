/*
 * Serialises an EventEntity into the eventInfo record for the event path. Fields come from the
 * entity itself, from app and device info, and from shared state: the activity and userid held in
 * the user cache, and the current session id.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.EventEntity;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.JsonBuilder;
import unnamed.Processor;
import unnamed.SessionManager;
import unnamed.UmsContext;
import unnamed.UserCache;

public class EventProcesser extends BaseUmsTransactionProcesser {

	public final static String TAG = EventProcesser.class.getSimpleName();

	public EventProcesser(BaseEntity entity) {
		super(entity);
	}

	@Override
	public void before() {

	}

	@Override
	public Processor process() {
		JsonBuilder jb = new JsonBuilder();
		EventEntity eventEntity = (EventEntity) getEntity();
		UmsContext context = UmsContext.getInstance();
		SessionManager sessionManager = context.getSessionManager();
		UserCache cache = context.getUserCache();

		// The activity value is whatever PageProcesser last cached when a page was entered, so
		// each event is attributed to the most recently entered page; attachment is always sent as
		// an empty string.
		jb.put("time", CommonUtil.formatTime(eventEntity.getTimestamp()))
				.put("version", AppInfoUtil.getAppVersionName())
				.put("event_identifier", eventEntity.eventId)
				.put("event_name", eventEntity.eventName)
				.put("appkey", AppInfoUtil.getAppKey())
				.put("activity",cache.get("activity"))
				.put("label", eventEntity.label)
				.put("acc", eventEntity.acc)
				.put("attachment", "")
				.put("userid", cache.get("userid"))
				.put("deviceid", DeviceInfo2.getDeviceId())
				.put("mobileNumber", eventEntity.mobileNumber)
				.put("account", eventEntity.account)
				.put("ext_args",eventEntity.extData)
				.put("session_id",sessionManager.getSessionId());

		return new CommonDataAdapter(eventEntity.getTimestamp(), "eventInfo", getUrl(), jb.toString());
	}

	@Override
	public String bindApiPath() {
		return "/ums/postEvent";
	}
	
}
