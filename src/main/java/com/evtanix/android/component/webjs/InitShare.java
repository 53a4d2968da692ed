/*
 * Reads a banner description from the page's JSON and asks the WebView's parent to show it. This
 * happens only when the parent is a BannerHost and both title and url are non-empty.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BannerHost;

/**
 * 用于配置分享型页面或者展现浮动展示banner
 */
public class InitShare extends BaseJavaScriptInterface{

    public static final String ACTION_KEY = "actionKey";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String SHOWFLAG = "showFlag";

	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);
		// A JSON parse error is only printed, and nothing is reported back to the page.
		if (webView != null && action != null && subAction != null) {
			try {
				JSONObject object = new JSONObject(subAction);
                String url = object.optString(URL);
                String title = object.optString(TITLE);
				String actionkey = object.optString(ACTION_KEY);
				// optInt yields 0 when showFlag is missing or not a number.
				int showFlag = object.optInt(SHOWFLAG);
				if (!isZXEmpty(title, url) && 
					(webView.getParent() instanceof BannerHost)) {
					((BannerHost) webView.getParent()).displayBanner(showFlag, title, url, actionkey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

	}

	/**
	 * True when either value is null or empty, which blocks the banner.
	 */
	public  boolean  isZXEmpty(String title, String url){
		return TextUtils.isEmpty(title) || TextUtils.isEmpty(url);
	}
}
