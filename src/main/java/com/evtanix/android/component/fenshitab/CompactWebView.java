/*
 * Extends WebView with a table of JavaScript bridge names and an optional touch helper that shares
 * scrolling with an enclosing container. When the class is first initialized, its static block
 * fills JavaScriptInterfaceFactory's shared table. Each entry maps a name used on the JavaScript
 * side to the fully qualified name of a class in the webjs package, and all entries are in place
 * before any instance exists. At run time mTouchProcess is shown every intercepted event, gets the
 * first chance to consume each touch event, and is told when a vertical scroll hits the content
 * edge. If mTouchProcess is never set, the view behaves like a plain WebView.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;

import unnamed.BaseTouchProcess;

/**
 * Abstract, so only subclasses can be created; the three constructors just pass their arguments to
 * WebView's matching constructors.
 */
public abstract class CompactWebView extends WebView{
	/**
	 * Controls only the overscroll report in onOverScrolled and defaults to true. When it is
	 * false, edge hits are no longer passed to mTouchProcess, while touch and intercept forwarding
	 * go on unchanged.
	 */
	public boolean isWebviewOnTop = true;
	/**
	 * Public and assigned from outside this class. Every use below checks it for null first, so
	 * leaving it unset is allowed.
	 */
	public BaseTouchProcess mTouchProcess;


    static{
        
    	// This block runs once, on first use of CompactWebView, so every subclass and every later
    	// instance finds these entries already present. Keys are the names web pages call, and
    	// values are class names held as plain strings, so renaming or moving a bridge class means
    	// editing its entry here by hand.
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hexinShare", "com.evtanix.android.component.webjs.HXShareJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("moniJumpWeiTuoPage", "com.evtanix.android.component.webjs.HXMoniJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("startApplication", "com.evtanix.android.component.webjs.HXJumpApplicationJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notificationList", "com.evtanix.android.component.webjs.HXNotificationListJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("screenshotBack", "com.evtanix.android.component.webjs.ScreenShotBackImg");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("showDatePicker", "com.evtanix.android.component.webjs.HXShowDatePickerJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("goback", "com.evtanix.android.component.webjs.HXGobackBrowser");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("addNotification", "com.evtanix.android.component.webjs.HXAddNotificationJSInterface");
    	
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hxDialog",  "com.evtanix.android.component.webjs.HXBrowserDialog");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("IsAppInstalled",  "com.evtanix.android.component.webjs.CheckAppsIsInstalled");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAppInfo",  "com.evtanix.android.component.webjs.UploadAppInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("jumpAfterLogin",  "com.evtanix.android.component.webjs.JumpAfterLogin");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("quickTrade", "com.evtanix.android.component.webjs.HXQuickTrade");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("readFile", "com.evtanix.android.component.webjs.ReadFile");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("saveFile", "com.evtanix.android.component.webjs.SaveFile");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("httpGetFunc", "com.evtanix.android.component.webjs.HttpGetFunc");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("httpPostFunc", "com.evtanix.android.component.webjs.HttpPostFunc");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("socketCCDataDownload", "com.evtanix.android.component.webjs.SocketCCDataDownload");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("socketCCDataUpload", "com.evtanix.android.component.webjs.SocketCCDataUpload");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("encodeStringFunc", "com.evtanix.android.component.webjs.EncodeStringFunc");

    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("decodeStringFunc", "com.evtanix.android.component.webjs.DecodeStringFunc");
    	
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getWTInfo", "com.evtanix.android.component.webjs.GetWTInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getHQInfo", "com.evtanix.android.component.webjs.GetHangQingInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notifyQuitAccount", "com.evtanix.android.component.webjs.QuitAccount");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getIFundUserInfo", "com.evtanix.android.component.webjs.GetIFundUserInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("initShare", "com.evtanix.android.component.webjs.InitShare");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("closeShareBanner", "com.evtanix.android.component.webjs.CloseShareBanner");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserInfo", "com.evtanix.android.component.webjs.GetUserInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("chargeFunShortCut", "com.evtanix.android.component.webjs.ChargeFunShortCutInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notifyLoginAccount", "com.evtanix.android.component.webjs.NotifyLoginAccount");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("raskEvaluateSubmit","com.evtanix.android.component.webjs.RaskEvaluateSubmitInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("commonUrlTransfer","com.evtanix.android.component.webjs.CommonUrlTransfer");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("startPlugin","com.evtanix.android.component.webjs.StartPluginJSBridge");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getFXWTinfo","com.evtanix.android.component.webjs.GetFXWTInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("clientAction","com.evtanix.android.component.webjs.ClientAction");
    	
    	
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("saveExtraStatInfo","com.evtanix.android.component.webjs.SaveExtraStatInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getLocation","com.evtanix.android.component.webjs.GetLocation");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXDownloadFile","com.evtanix.android.component.webjs.HXDownloadFile");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("webHeightChanged","com.evtanix.android.component.webjs.NotifyWebHeightChanged");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("selfCodeAction","com.evtanix.android.component.webjs.SelfCodeJsInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("displayImageThumbnail","com.evtanix.android.component.webjs.DisplayImageThumbnail");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("webViewFontController","com.evtanix.android.component.webjs.WebViewFontController");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onEventUms","com.evtanix.android.component.webjs.OnEventUms");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onResumeUms","com.evtanix.android.component.webjs.OnResumeUms");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onPauseUms","com.evtanix.android.component.webjs.OnPauseUms");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXJSMNCGGetUserInfo","com.evtanix.android.component.webjs.HXJSMNCGGetUserInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("changeWebViewTitle","com.evtanix.android.component.webjs.ChangeWebViewTitleJSInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserInfoByRsa","com.evtanix.android.component.webjs.GetUserInfoByRsa");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("gotoSdkPage","com.evtanix.android.component.webjs.GotoSdkPage");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getDeviceInfo","com.evtanix.android.component.webjs.GetDeviceInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAccountInfo","com.evtanix.android.component.webjs.GetAccountInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("doOpenApp","com.evtanix.android.component.webjs.HFOpenApplication");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("doOpenBrowser","com.evtanix.android.component.webjs.HFOpenBrowser");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hxPay","com.evtanix.android.component.webjs.HxPayInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXJump2StockFenshi","com.evtanix.android.component.webjs.HXJump2StockFenshi");
    	
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("thsQsReqRevisitQuestion","com.evtanix.android.component.webjs.ThsQsReqRevisitQuestion");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("thsQsRevisitClick","com.evtanix.android.component.webjs.ThsQsRevisitClick");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("dynamicGroupActions","com.evtanix.android.component.webjs.DynamicGroupJsInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getHqUserInfo","com.evtanix.android.component.webjs.GetHqUserInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("routeAction","com.evtanix.android.component.webjs.RouteActionInterface");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getTGWTInfo","com.evtanix.android.component.webjs.GetTGWTInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAssetInfor","com.evtanix.android.component.webjs.GetAssetInfor");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getPersonalAssetInfo","com.evtanix.android.component.webjs.GetPersonalAssetInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserMessageNum","com.evtanix.android.component.webjs.GetUserMessageNum");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("wtLogOut","com.evtanix.android.component.webjs.WtLogOut");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAdHomePage","com.evtanix.android.component.webjs.GetAdHomePage");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("setThemeMode","com.evtanix.android.component.webjs.SetThemeMode");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("isLoginHQ","com.evtanix.android.component.webjs.GetLoginHQInfo");
    	JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAppStorage","com.evtanix.android.component.webjs.GetAppStorage");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getQsTokenInfo","com.evtanix.android.component.webjs.GetQsTokenInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notifyQsTokenInvalid","com.evtanix.android.component.webjs.NotifyQsTokenInvalid");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("postEventByWeb","com.evtanix.android.component.webjs.PostEventByWeb");

        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("postErrorLogByWeb","com.evtanix.android.component.webjs.PostErrorLogByWeb");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("postActivityLogByWeb","com.evtanix.android.component.webjs.PostActivityLogByWeb");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("postClientDataByWeb","com.evtanix.android.component.webjs.PostClientDataByWeb");



    }
    
	public CompactWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CompactWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompactWebView(Context context) {
		super(context);
	}
	
	
	/**
	 * Lets mTouchProcess observe each event that reaches this view's intercept step. Its return
	 * value is ignored, so whether the WebView takes the gesture is still decided only by
	 * WebView's own logic.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mTouchProcess != null){
			mTouchProcess.onInterceptTouchEvent(ev);
		}
		// The result comes only from super, so adding or removing mTouchProcess never changes
		// interception.
		return super.onInterceptTouchEvent(ev);
	}
	
	
	/**
	 * Called after WebView has limited a scroll at the content bounds. clampedY is true when the
	 * vertical position hit the top or bottom limit, for example when a fling reaches the end of
	 * the page. That flag is passed on so the helper can let the parent scroll, and a later
	 * in-range scroll passes false and turns this off again.
	 */
	@Override
	public void onOverScrolled(int scrollX, int scrollY,boolean clampedX, boolean clampedY){
		// super runs first, so the WebView's own scroll position is applied before the helper is
		// told about the edge.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Both conditions must hold. If either isWebviewOnTop is false or no helper is set, the
		// edge state is simply not reported.
		if(isWebviewOnTop){
			if(mTouchProcess != null){
				// 纵向滚动到边界时允许父容器滚动
				mTouchProcess.setParentScrollAble(clampedY);
			}
		}
	}
	
	/**
	 * Gives mTouchProcess the first say on each touch event. If it returns true, WebView's own
	 * handling is skipped for that event, so the page neither scrolls nor receives the touch. If
	 * it returns false or is absent, WebView handles the event as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts as false so that a null helper falls through to super.
		boolean result = false;
		if(mTouchProcess != null){
			result = mTouchProcess.processTouchEvent(ev);
		}
		// Returning true reports the event as consumed to the parent. After a consumed down event,
		// the rest of that gesture keeps being sent to this view.
		if(result){			
			//WebView消耗事件
			return true;
		}
		// Reached when the helper is absent or declined the event, so normal WebView scrolling,
		// links and page touch handling apply.
		return super.onTouchEvent(ev);
	}
}
