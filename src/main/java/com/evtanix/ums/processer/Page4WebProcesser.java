/*
 * Turns a web page-visit record into an activityInfo upload. It adds session, app and device
 * fields and derives start and end times from the reported duration. On the first page of a new
 * session, it also puts the previous session's id, start time and activities inside ext_args. The
 * page's own start time and activities are then saved as the last session info for the next
 * session.
 */
package com.evtanix.ums.processer;

import android.text.TextUtils;

import com.evtanix.ums.adapter.CommonDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;
import com.evtanix.ums.entity.WebDataEntity;
import com.evtanix.ums.manager.session.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CommonUtil;
import unnamed.DeviceInfo2;
import unnamed.Log2;
import unnamed.Processor;
import unnamed.SessionManager;
import unnamed.UmsContext;

public class Page4WebProcesser extends BaseUmsTransactionProcesser {

	public static final String TAG = Page4WebProcesser.class.getSimpleName();

	public Page4WebProcesser(BaseEntity entity) {
		super(entity);
	}

	@Override
	public void before() {

	}

	@Override
	public Processor process() {
		WebDataEntity webDataEntity = (WebDataEntity) getEntity();

		UmsContext umsContext = UmsContext.getInstance();
		umsContext.getUserCache();
		SessionManager sessionManager = umsContext.getSessionManager();
		SessionInfo sessionInfo = null;

		JSONObject jo = CommonUtil.parseJson(webDataEntity.webData);
		if (jo == null) {
			// Unparseable web data yields no adapter, so nothing is uploaded.
			return null;
		}
		try {
			/**
			 * 在一个新会话第一次进入页面时只需要记录上一个会话的activities, start_millis
			 */
			if (sessionManager.isNeedLastSession()) {
				String extData = jo.optString("ext_args");
				// ext_args may be missing; a malformed string is replaced by an empty object.
				JSONObject jextData;
				try {
					jextData = TextUtils.isEmpty(extData) ? new JSONObject() : new JSONObject(extData);
				} catch (JSONException e) {
					Log2.error(TAG, e.getMessage());
					jextData = new JSONObject();
				}
				sessionInfo = sessionManager.getSessionInfo();
				// Without stored session info, ext_args is left as it came in.
				if (sessionInfo != null) {
					jextData.put("last_session_id", sessionManager.getLastSessionId());
					jextData.put("last_start_millis", sessionInfo.getStart_millis());
					jextData.put("last_activities", sessionInfo.getActivities());
					// ext_args is written back as a JSON string, not as a nested object.
					jo.put("ext_args", jextData.toString());

				}

			}
			jo.put("session_id", sessionManager.getSessionId());
			jo.put("appkey", AppInfoUtil.getAppKey());
			jo.put("deviceid", DeviceInfo2.getDeviceId());
			jo.put("version", AppInfoUtil.getAppVersionName());
			jo.put("time", CommonUtil.formatTime(webDataEntity.getTimestamp()));

			// getString throws if duration is absent, which skips the timing and session update
			// below but still uploads the fields already set.
			String durationStr = jo.getString("duration");
			if (!TextUtils.isEmpty(durationStr)) {
				// A non-numeric duration throws NumberFormatException, which is caught below, so
				// start and end stay unset.
				long stayTime = Long.parseLong(durationStr);
				long endTime = webDataEntity.getTimestamp();
				// Example: timestamp 50000 and duration "20000" give start 30000 and end 50000,
				// both then formatted by formatTime.
				long startTime = Math.abs(endTime - stayTime);

				String ENDTime = CommonUtil.formatTime(endTime);
				String STARTTime = CommonUtil.formatTime(startTime);

				jo.put("start_millis", STARTTime);// 页面开始时间
				jo.put("end_millis", ENDTime);// 页面结束时间

				String activities = jo.getString("activities");
				if (!TextUtils.isEmpty(activities)) {

					// A fresh SessionInfo keeps only the activities and the start time; the next
					// session's first page reports them as the last_ fields.
					sessionInfo = new SessionInfo();

					sessionInfo.setActivities(activities);
					sessionInfo.setStart_millis(STARTTime);
					// 更新会话信息（第一次进入页面记录会话 用于第一个页面进入时将上一个会话的相关信息上传）
					sessionManager.setLastSessionInfo(sessionInfo);

				}
			}
		} catch (JSONException je) {
			Log2.error(TAG,je.getMessage());
		} catch (NumberFormatException ne) {
			Log2.error(TAG,ne.getMessage());
		}
		// The upload is built even after a caught exception, carrying whatever fields were added
		// before it.
		return new CommonDataAdapter(webDataEntity.getTimestamp(), "activityInfo", getUrl(), jo.toString());

	}

	@Override
	public String bindApiPath() {
		return "/ums/postActivityLog";
	}
}
