/*
 * Turns a JSON payment request from the page into a native payment and, once the payment library
 * reports back, loads the page's callback URL in the same WebView. onEventAction hands the JSON to
 * fromJson, which picks an AliPay or WxPay request by its payType value; the request's constructor
 * builds its payload through creatPayParam. Each request's pay routes back to aliPayOpt or
 * weixinPayOpt, which register a result callback and then start the payment. Every outcome leads
 * to the same callbackWebview call. The WEIXIN_PAY path sets its result provider on the shared
 * ProviderHolder singleton, and onInterfaceRemoved clears it.
 */
package com.evtanix.android.component.webjs;

import android.plat.hexin.com.paylib.HexinPay;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayResultCallback;
import unnamed.ProviderHolder;
import unnamed.ResultCallback2;
import unnamed.WxPayInfo;

public class HxPayInterface extends BaseJavaScriptInterface {
	/**
	 * Key whose value picks the payment path; only WEIXIN_PAY and ALI_PAY are handled, and any
	 * other value makes fromJson return null.
	 */
	public static final String PAY_TYPE = "payType";
	public static final String ALI_PAY = "2";
	public static final String WEIXIN_PAY = "1";
	/**
	 * Keys copied into WxPayInfo fields; optString turns a missing key into an empty string.
	 */
	public static final String WX_TIMESTAMP = "timeStamp",
			WX_NONCESTR = "nonceStr",
			WX_SIGNSTR = "sign",
			WX_PACKAGESTR = "package",
			WX_PREPAYID = "prepayId",
			WX_PARTNERID = "partnerId";
	/**
	 * Key of the URL loaded in the WebView after any payment outcome.
	 */
	public static final String PAY_CALLBACK_ACTION = "payCallBackUrl";
	public static final String PAY_INFO = "alipayOrderInfo";
	/**
	 * Posting queues the load on the view's UI thread, so this can be called from any thread; a
	 * null view is ignored.
	 */
	private void callbackWebview(final WebView webView,final String url){
		if (webView == null){
			return;
		}
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}
	/**
	 * Returns null for null or empty input, unparseable JSON, or an unsupported payType. For
	 * example {"payType":"2","alipayOrderInfo":"x","payCallBackUrl":"javascript:cb()"} yields an
	 * AliPay whose payParam is "x".
	 */
	private PayRequest fromJson(String jsonInfo){
		if (jsonInfo == null || "".equals(jsonInfo)){
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonInfo);
			if (TextUtils.equals(object.optString(PAY_TYPE),WEIXIN_PAY)){
				// payParam is filled inside the constructor, and payType and the callback URL are
				// set after it, so both are still null while creatPayParam runs.
				WxPay wxPayInfo = new WxPay(object);
				wxPayInfo.payType = object.optString(PAY_TYPE);
				wxPayInfo.payCallbackAction = object.optString(PAY_CALLBACK_ACTION);
				return wxPayInfo;
			}else if (TextUtils.equals(object.optString(PAY_TYPE),ALI_PAY)){
				AliPay aliPayInfo = new AliPay(object);
				aliPayInfo.payType = object.optString(PAY_TYPE);
				aliPayInfo.payCallbackAction = object.optString(PAY_CALLBACK_ACTION);
				return aliPayInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Registers the result callback before starting the payment; success and failure load the same
	 * URL, so the page must find out the result on its own.
	 */
	private void aliPayOpt(final PayRequest<String> jsPayInfo, final WebView webView) {
		if (jsPayInfo == null) {
			return;
		}
		HexinPay.setResultCallback(new PayResultCallback() {
			@Override
			public void payResultSuccess() {
				callbackWebview(webView,jsPayInfo.payCallbackAction);
			}
			@Override
			public void payResultFaild() {
				callbackWebview(webView,jsPayInfo.payCallbackAction);
			}
		});
		// Launches the payment from the middleware's current activity rather than from the
		// WebView's context.
		HexinPay.aliPay(MiddlewareProxy.getActivity(),jsPayInfo.payParam);
	}

	private void weixinPayOpt(final PayRequest<WxPayInfo> jsPayInfo,
							  final WebView webView) {
		// Replaces any provider set earlier on the shared holder; success, cancel and error all
		// load the same callback URL.
		ProviderHolder.getInstance().setProvider(new ResultCallback2() {
			@Override
			public void success() {
			   callbackWebview(webView,jsPayInfo.payCallbackAction);
			}
			@Override
			public void cancle() {
			  callbackWebview(webView,jsPayInfo.payCallbackAction);
			}
			@Override
			public void error() {
			   callbackWebview(webView,jsPayInfo.payCallbackAction);
			}
		});
		HexinPay.wxPay(webView.getContext(),jsPayInfo.payParam);
	}

	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		onEventAction(webView, action, "", subAction);
	}

	@Override
	public void onEventAction(WebView webView, String action, String param, String subAction) {
		PayRequest jsPayInfo = fromJson(subAction);
		if (jsPayInfo == null){
			return;
		}
		jsPayInfo.pay(webView);
	}
	/**
	 * A non-static inner class, so subclasses can reach the enclosing interface's aliPayOpt and
	 * weixinPayOpt. The constructor calls the abstract creatPayParam, so subclass fields are not
	 * yet set when it runs.
	 */
	public abstract class PayRequest<T>{
		public String payType;
		public String payCallbackAction;
		public T payParam;
		public PayRequest(JSONObject jobInfo){
			payParam = creatPayParam(jobInfo);
		}
		public abstract T creatPayParam(JSONObject jobInfo);
		public abstract void pay(WebView webView);
	}
	public class AliPay extends PayRequest<String>{
		public AliPay(JSONObject jsonObject){
			super(jsonObject);
		}
		@Override
		public String creatPayParam(JSONObject jobInfo) {
			return jobInfo.optString(PAY_INFO);
		}

		@Override
		public void pay(WebView webView) {
			aliPayOpt(this,webView);
		}
	}
	public class WxPay extends PayRequest<WxPayInfo>{
		public WxPay(JSONObject jsonObject){
			super(jsonObject);
		}
		@Override
		public WxPayInfo creatPayParam(JSONObject jobInfo) {
			WxPayInfo wxPayInfo = new WxPayInfo();
			wxPayInfo.partnerId = jobInfo.optString(WX_PARTNERID);
			wxPayInfo.prepayId = jobInfo.optString(WX_PREPAYID);
			wxPayInfo.packageValue = jobInfo.optString(WX_PACKAGESTR);
			wxPayInfo.sign = jobInfo.optString(WX_SIGNSTR);
			wxPayInfo.nonceStr = jobInfo.optString(WX_NONCESTR);
			wxPayInfo.timeStamp = jobInfo.optString(WX_TIMESTAMP);
			return wxPayInfo;
		}

		@Override
		public void pay(final WebView webView) {
			weixinPayOpt(this,webView);
		}
	}

    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        ProviderHolder.getInstance().clearProvider();
    }
}
