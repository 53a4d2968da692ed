/*
 * Reports web page click events to statistics: the bridge callback shows a toast, parses desc as
 * JSON and sends its eventId value through StatisticsUtil.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

/**
 * 用于UMS统计点击事件
 */
public class OnEventUms extends BaseJavaScriptInterface  {
	public static final String ONCLICK = "eventId";

	@Override
	public void onEventAction(WebView webView, String param, String desc) {
		// Delegates with an empty second parameter.
		onEventAction(webView, param, "",desc);
	}

	@Override
	public void onEventAction(WebView webView, String param,String param2, String desc) {
		super.onEventAction(webView, param, param2,desc);
		Logger2.info("js", "bridge on event");
		ToastUtil.makeText(webView.getContext(), "OnEventUms", 4000,
						1).show();
		// Null or empty desc ends here, after the toast, with nothing sent.
		if (TextUtils.isEmpty(desc)) {
			return;
		}
		try {
			JSONObject jObj = new JSONObject(desc);
			// An absent key yields an empty string, which the check below skips.
			String eventId = jObj.optString(ONCLICK);
			if (!TextUtils.isEmpty(eventId)) {
				StatisticsUtil.sendEvent(webView.getContext(), eventId);
			}
		} catch (JSONException e) {
			// Malformed JSON is only printed, and no event is sent.
			e.printStackTrace();
		}
	}

}
