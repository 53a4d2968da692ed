/*
 * Reacts to the page's resume notice by calling StatisticsUtil.flushIfReady with the WebView's
 * context. The onResume value only acts as a flag and is not passed on. The three-argument form
 * delegates with an empty param2.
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
 * 用于UMS统计onResume
 */
public class OnResumeUms extends BaseJavaScriptInterface {
	public static final String ONRESUME = "onResume";

	@Override
	public void onEventAction(WebView webView, String param, String desc) {
		onEventAction(webView, param, "",desc);
	}

	@Override
	public void onEventAction(WebView webView, String param,String param2, String desc) {
		super.onEventAction(webView, param, param2,desc);
		// The log and the toast run on each call, even when desc is empty.
		Logger2.info("js", "bridge on OnResumeUms");
		ToastUtil.makeText(webView.getContext(),
				"OnResumeUms", 4000,	1).show();
		if (TextUtils.isEmpty(desc)) {
			return;
		}
		try {
			JSONObject jObj = new JSONObject(desc);
			String onResume = jObj.optString(ONRESUME);
			// Any non-empty onResume value triggers the flush; a missing value or malformed JSON
			// does nothing.
			if (!TextUtils.isEmpty(onResume)) {
				StatisticsUtil.flushIfReady(webView.getContext());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
