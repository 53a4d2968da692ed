/*
 * Forwards statistics events to UmsEvents, adding the user id or mobile number and the
 * TransAutoReloginManager account where a method needs them. initialize sets umsEnabled; each
 * method other than stockInfoToJson, isEmptyValue and the four record methods returns without
 * posting when it is false, and the record methods always forward. flushEvents and flushIfReady
 * also require umsInitialized.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.ums.manager.UmsConfig;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.util.Map;

/**
 * Helper for reporting statistics events through the UMS agent.
 */
public class StatisticsUtil {

	public final static String logTag = "UmsAgentUtil";

	public static boolean umsInitialized = false;

	public static boolean umsEnabled = false;

	/**
	 * Sets umsEnabled first, so passing false also turns off earlier enabling; a config is built
	 * and posted only when enabling, and its mobile number comes from getUserName and stays unset
	 * without user info.
	 */
	public static void initialize(Activity activity, boolean enable) {
		umsEnabled = enable;

		if (!umsEnabled) {
			return;
		}

		UmsConfig cfg = new UmsConfig(activity.getApplication(), true);
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			cfg.setMobileNumber(userInfo.getUserName());
		}
		UmsEvents.postConfig(cfg);
	}

	public static String stockInfoToJson(EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			// Without stock info this returns a bare quoted key and value, not a braced object, so
			// callers embedding it must handle either shape.
			return "\"errorinfo\":\"系统异常,未获取到股票信息\"";
		}
		return new JsonBuilder().put("stockCode", stockInfo.mStockCode).put("stockName", stockInfo.mStockName)
				.put("marketid", stockInfo.mMarket).toJson().toString();
	}

	/**
	 * 数据发送接口
	 */
	public static void flushEvents(Context context) {
		if (!umsEnabled) {
			return;
		}

		if (umsInitialized) {
			UmsEvents.postLeavePageEmpty();
		}
	}

	public static void reportEvent(Context context, UmsEvent umsEvent) {
		if (!umsEnabled) {
			return;
		}
		// A null event, or a null or empty code, is dropped; see isEmptyValue.
		if (umsEvent != null && !isEmptyValue(umsEvent.getCode())) {
			reportEventWithExtra(context, umsEvent.getCode(), umsEvent.getName(), umsEvent.getExtData());
		}
	}

	/**
	 * 事件上报接口
	 */
	public static void reportResourceEvent(Context context, int eventId) {
		reportResourceEventWithExtra(context, eventId, "");
	}

	public static void reportResourceEventWithExtra(Context context, int eventId, String extra) {
		// eventId is a string-array resource id whose element 0 is posted as the event id and
		// element 1 as its name; ids of zero or below are skipped.
		if (!umsEnabled || (eventId == 0) || eventId < 0) {
			return;
		}
		try {
			// A missing resource or an array shorter than two throws and is swallowed below, so
			// nothing is posted.
			String[] arr = context.getResources().getStringArray(eventId);

			UmsEvents.postEventFull(
					arr[0],
					arr[1],
					MiddlewareProxy.getUserId(),
					TransAutoReloginManager.getInstance(context).getWeiTuoAccount(),
					extra
			);
		} catch (Exception e) {

		}
	}

	public static void reportEventWithType(Context context, String eventId,
			String eventName, String label, String extra) {
		if (!umsEnabled) {
			return;
		}
		// The constant 1 is passed through as the fourth argument of postEventDetailed.
		UmsEvents.postEventDetailed(eventId, eventName, label, 1,
				MiddlewareProxy.getUserId(),
				TransAutoReloginManager.getInstance(context)
						.getWeiTuoAccount(), extra);
	}

	public static void reportEventWithExtra(Context context, String eventId,
			String eventName, String extra) {
		if (!umsEnabled) {
			return;
		}
		UmsEvents.postEventFull(
				eventId,
				eventName,
				MiddlewareProxy.getUserId(),
				TransAutoReloginManager.getInstance(context)
						.getWeiTuoAccount(), extra);
	}

	public static void reportWithAccount(Context context,String eventId,String extra){
		if(!umsEnabled){
			return;
		}
		// Here extra fills the event-name position and an empty string the extra position, unlike
		// reportEventWithExtra.
		UmsEvents.postEventFull(eventId,
         extra,
         MiddlewareProxy.getUserId(),
         TransAutoReloginManager.getInstance(context)
                 .getWeiTuoAccount(), "");
	}

	/**
	 * 事件上报，精度为1
	 */
	public static void sendEvent(Context context, String eventId) {
		reportIntEvent(context, eventId, 1);
	}

	public static void reportIntEvent(Context context, String eventId, int value) {
		if (!umsEnabled) {
			return;
		}
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		// Uses getMobile, where initialize uses getUserName and reportPageView getUserId; with no
		// user info an empty string is posted.
		String mobilenum = "";
		if (userInfo != null) {
			mobilenum = userInfo.getMobile();
		}
		UmsEvents.postEventWithAccuracy(eventId, value, mobilenum,
				TransAutoReloginManager.getInstance(context)
						.getWeiTuoAccount());
	}

	public static void reportSimpleEvent(Context context, String eventId) {
		if (!umsEnabled) {
			return;
		}
		UmsEvents.postUserId(eventId);
	}

	/**
	 * 特殊用户事件上报接口，用于上报一些特殊的用户数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void reportKeyValue(Context context, String key, String value) {
		if (!umsEnabled) {
			return;
		}
		UmsEvents.postClientData(key, value);
	}
	
	/**
	 * 标记跳转前页面
	 * 
	 * @param unveilPage
	 *            跳转前页面bcode
	 */
	public static void reportStockEvent(Context context, String unveilPage) {
		if (!umsEnabled) {
			return;
		}
		if (!TextUtils.isEmpty(unveilPage)) {
			UmsEvents.postLeavePage(unveilPage);
		}
	}

	public static void reportPair(Context context, String leavePage,
			String msg) {
		if (!umsEnabled) {
			return;
		}
		if (!TextUtils.isEmpty(leavePage)) {
			UmsEvents.postLeavePageWithData(leavePage, msg);
		}
	}

	/**
	 * 标记新页面
	 */
	public static void reportPageView(Context context, String enterPage) {
		if (!umsEnabled) {
			return;
		}
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		String userId = "";
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		UmsEvents.postEvent(enterPage, userId,
				TransAutoReloginManager.getInstance(context)
						.getWeiTuoAccount());
	}

	/**
	 * 页面跳转时，上报pageview
	 * 
	 * @param jumpUri
	 */
	public static void reportJumpUri(Context context, String jumpUri) {
		if (!umsEnabled) {
			return;
		}
		// Example: a parsed map {bcode=1234} reports page view 1234; a null or empty map, or a
		// missing or empty bcode, reports nothing.
		Map<String, String> param = HexinUtils.parseJumpUri(jumpUri);
		if (param == null || param.isEmpty()
				|| TextUtils.isEmpty(param.get("bcode"))) {
			return;
		}
		String bcode = param.get("bcode");
		reportPageView(context, bcode);
	}

	/**
	 * 按需上报
	 */
	public static void flushOnDemand(Context context, String bcodePage) {
		// bcodePage is only checked for emptiness and is not forwarded; postAccessPage takes no
		// arguments.
		if (umsEnabled && !TextUtils.isEmpty(bcodePage)) {
			UmsEvents.postAccessPage();
		}
	}

	public static void flushIfReady(Context context) {
		if (!umsEnabled) {
			return;
		}

		if (umsInitialized) {
			UmsEvents.postAccessPage();
		}
	}

	/**
	 * True only for null or the empty string; any other object, including " " or the integer 0,
	 * counts as non-empty.
	 */
	public static boolean isEmptyValue(Object val) {
		if (null != val) {
			if (val instanceof String) {
				if (val.equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	public static void recordTrace(Context ctx, String appendNessage) {
		UmsEvents.postWebLeavePage(appendNessage);
	}

	public static void recordFlag(Context ctx, String flag) {
		UmsEvents.postWebClientData(flag);
	}

	public static void recordMark(Context ctx, String ruleId) {
		UmsEvents.postWebErrorLog(ruleId);
	}

	/***
	 * 接口上报
	 */
	public static void recordCount(Context ctx, String eventId) {
		UmsEvents.postWebEvent(eventId);
	}

}
