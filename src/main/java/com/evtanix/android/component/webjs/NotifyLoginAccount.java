/*
 * Logs in with a phone number and password sent from a page hosted in LoginAndRegisterActivity. It
 * checks both fields and shows the activity's tip dialog for the first missing one. It then
 * submits an authentication task whose callback closes the activity on success or shows the
 * returned message as a tip. In any other context the call does nothing.
 */
package com.evtanix.android.component.webjs;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.MyAuthNetWorkClientTask;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthCallback;

public class NotifyLoginAccount extends BaseJavaScriptInterface {
	public static final String TEL = "tel";
	public static final String PASSWD = "passwd";

	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);

		if (TextUtils.isEmpty(subAction)) {
			return;
		}
		try {
			// The context itself must be the login activity, because the callbacks below need it
			// to show tips and to close.
			if (webView.getContext() != null && webView.getContext() instanceof LoginAndRegisterActivity) {
				final LoginAndRegisterActivity activity = (LoginAndRegisterActivity) webView.getContext();
				JSONObject object = new JSONObject(subAction);
				String tel = object.optString(TEL);
				String passwd = object.optString(PASSWD);
				// optString returns an empty string for a missing key, so the empty check is what
				// catches an absent tel; when both fields are missing, the username alert is the
				// one shown.
				if (tel == null || "".equals(tel)) {
					activity.showTipDialog(activity.getResources().getString(R.string.alert_username_str));
					return;
				}
				if (passwd == null || "".equals(passwd)) {
					activity.showTipDialog(activity.getResources().getString(R.string.alert_password_str));
					return;
				}
				AuthCallback callback = new AuthCallback() {

					@Override
					public void onRegister(int sholdShowIamgeCode, String userName, String pw,
							String confirmPw) {

					}

					@Override
					public void onAuthSuccess() {
						// The isFinishing check keeps a late result from closing, or showing a
						// dialog on, an activity that is already going away.
						Activity current = activity;
						if (current != null && !current.isFinishing()) {
							activity.close();
						}
					}

					@Override
					public void showTipDialog(String title, String message) {
						Activity current = activity;
						if (current != null && !current.isFinishing()) {
                            activity.showTipDialog(message);
						}
					}
				};
				MiddlewareProxy.submitAuthNetWorkClientTask(new MyAuthNetWorkClientTask(tel,
						passwd, callback));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
