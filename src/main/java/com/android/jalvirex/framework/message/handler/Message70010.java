/*
 * Records the WebView cookie string for a login URL taken from the message, in a static map that
 * any caller can read back through getUrlCookie; the message's type and moduleName are only
 * logged.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.CommonUtil;
import com.android.jalvirex.framework.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Message70010 implements IMessageHandler {

	/**
	 * Shared across all instances, with one entry per URL; each new message for the same URL
	 * replaces the previous cookie.
	 */
	public static HashMap<String, String> sUrlCookieMap = new HashMap<String, String>();
	
	public static String getUrlCookie(String url){
		// Returns null for a URL never recorded.
		return sUrlCookieMap.get(url);
	}
	
	@Override
	public String handlerMessage(Context context, AppMessage msg) {
		JSONObject msgJSON = msg.getContent();

		String loginUrl = msgJSON.optString("login_url");
		String type = msgJSON.optString("type");
		String moduleName = msgJSON.optString("moduleName");
		String cookie = CommonUtil.getWebviewCookies(context, loginUrl);
		
		Log.d("70010 msg loginUrl = " + loginUrl + " type = " + type + " moduleName = " + moduleName);
		sUrlCookieMap.put(loginUrl, cookie);
		return MessageManager.getInstance().buildMessageReturn(
				1, null, null);
	}

}
