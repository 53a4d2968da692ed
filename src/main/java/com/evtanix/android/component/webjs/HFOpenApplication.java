/*
 * Launches an activity in another installed app at a web page's request, or calls back into the
 * page when it cannot. onEventAction parses the JSON param into a JumpApplicationData holding
 * package name, activity class name and callback name, stores it in openaccount, and hands it to
 * jumptoAnotherApp. If the package is not installed or starting the activity throws, callBackPage
 * runs "javascript:<callbackName>()" in the WebView.
 */
package com.evtanix.android.component.webjs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInstallUtil;
import unnamed.WebViewUtils;

public class HFOpenApplication extends BaseJavaScriptInterface {
	
	public static final String JUMPSCHEME = "AndroidClassName" ;// Android 跳转scheme 对应class 的别名
	public static final String PACKAGENAME = "AndroidPackageName" ;// Android 跳转的包名
	public static final String CALLBACKNAME = "callbackName" ;// 与跳转的包无法链接的回调函数 
	
	/**
	 * Holds the most recently parsed request, replaced on every call and null when the param was
	 * not valid JSON.
	 */
	public JumpApplicationData openaccount ;
	
	public class JumpApplicationData{
		public String mJumpscheme ; //用于启动功能的activity名
		public String mPackagename ;
		public String mcallbackname ;
		
		public String getJumpscheme() {
			return mJumpscheme;
		}
		public String getMcallbackname() {
			return mcallbackname;
		}
		public String getPackagename() {
			return mPackagename;
		}
		public void setJumpscheme(String jumpscheme) {
			this.mJumpscheme = jumpscheme;
		}
		public void setMcallbackname(String mcallbackname) {
			this.mcallbackname = mcallbackname;
		}
		public void setPackagename(String mPackagename) {
			this.mPackagename = mPackagename;
		}
		
	}
	
	/**
	 * 连接到对应的功能
	 */
	private void jumptoAnotherApp(final JumpApplicationData data ,final WebView wv){
		Context context = wv.getContext();
		if(AppInstallUtil.isAppInstalled(context , data.getPackagename())){
				try {
					Intent demoIntent = new Intent(); 
					demoIntent.setComponent(new ComponentName(data.getPackagename(), data.getJumpscheme()));
					// NEW_TASK is needed because the WebView's context is not guaranteed to be an
					// Activity.
					demoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(demoIntent);
				} catch (Exception e) {
					// Any launch failure, such as a missing activity class, falls back to the page
					// callback.
					callBackPage(data, wv);
				}
		}
		else{
			callBackPage(data, wv);
		}
	}

	/**
	 * 在页面中调用回调方法
	 */
	private void callBackPage(final JumpApplicationData data ,final WebView wv){
		// Posting queues the script load on the WebView's message queue so that it runs on the UI
		// thread.
		wv.post(new Runnable() {

			@Override
			public void run() {
				// With no callbackName in the param the script becomes "javascript:null()".
				WebViewUtils.loadUrl(wv, "javascript:" + data.getMcallbackname() + "()");
			}
		});
	}
	
	/*
	 * 解析dataModel 
	 */
	private JumpApplicationData parseData(String  dataModel , Context context) {
		JumpApplicationData data = new JumpApplicationData();
		if(dataModel == null || "".equals(dataModel.trim())){
			return data;
		}
		try {
			JSONObject jsObj = new JSONObject(dataModel);
			// isNull is true for both absent keys and JSON null, so those fields stay null.
			if(!jsObj.isNull(JUMPSCHEME))
				data.setJumpscheme(jsObj.optString(JUMPSCHEME));
			if(!jsObj.isNull(PACKAGENAME))
				data.setPackagename(jsObj.optString(PACKAGENAME));
			if(!jsObj.isNull(CALLBACKNAME))
				data.setMcallbackname(jsObj.optString(CALLBACKNAME));
		} catch (JSONException e) {
			e.printStackTrace();
			// Invalid JSON returns null, and onEventAction then does nothing, not even the page
			// callback.
			return null;
		}
		
		return data ;
	}
	
	@Override
	public void onEventAction(WebView topWebview , String action, String param) {
		super.onEventAction(topWebview, action, param);
		// A null WebView or a blank param is ignored without any callback to the page.
		if(topWebview==null || param==null || "".equals(param.trim()))
			return ;
		
		openaccount = parseData(param.trim() , topWebview.getContext());
		if( openaccount != null && topWebview.getContext()!=null){
			jumptoAnotherApp(openaccount , topWebview);
		}
	}
}
