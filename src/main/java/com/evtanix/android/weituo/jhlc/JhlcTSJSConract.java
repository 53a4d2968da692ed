/*
 * Shows a page sent by the middleware in a WebView and lets the user reload it. request() sends
 * the page request with a callback id, or, without a login, posts a toast through MyHandler and
 * changes frame; the refresh button sends a second request id. Responses arrive in receive(): text
 * structs become a one-button dialog, and resource structs are decoded from GBK JSON and loaded as
 * inline HTML or as a URL. WebBrowserClient and dismissProgressBar share isProgressBarDismiss, so
 * a cancel only follows a page start that marked the bar shown.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.RequestCallbackUtils;

public class JhlcTSJSConract extends LinearLayout implements Component,DataReceiver,View.OnClickListener,ComponentContainer {
	
	public static final int FRAME_ID = 3040;
	public static final int PAGE_ID_HT = 21817;
	public static final int SIGN_ID = 21818;
	
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	
	public Button back;
	public Button btnRefresh;//刷新按钮
	public WebView webView;
	public WebBrowserClient client = null;

	public String four;
	public byte[] thre;
	public String titleTextString;
	public MyHandler mhandler;
	/**
	 * False only between a page start that showed the progress bar and the next
	 * dismissProgressBar, so cancelProgressbar runs once per shown bar.
	 */
	public boolean isProgressBarDismiss = true;

	public JhlcTSJSConract(Context context) {
		super(context);
	}
	
	public JhlcTSJSConract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the id used in requests; if the callback queue is full the exception is logged and
	 * -1 is sent as the id.
	 */
	private int getInstanceId(){
		int result = -1;
		try {
			result = RequestCallbackUtils.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onRemove() {
		/**
		 * 与中间框架解绑定.
		 */
		RequestCallbackUtils.unregister(this);
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titlestruct = new TitleStruct();
		// A View can have only one parent, so the button is detached from its layout before the
		// title bar takes it; adding it while attached would throw.
		if (btnRefresh.getParent() != null) {
			((ViewGroup) btnRefresh.getParent()).removeView(btnRefresh);
		}
		
		titleTextString = getContext().getResources().getString(R.string.jhlc_fxjsortsjs);
		titlestruct.setTitle(titleTextString);
		titlestruct.setRightView(btnRefresh);
		titlestruct.setLeftVisible(true);
		titlestruct.setShowSplitLine(true);
		return titlestruct;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onClick(View view) {
		if (view == back) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if (view == btnRefresh) {
			// Each refresh gets the callback id this component already holds; only onRemove
			// unregisters it.
			MiddlewareProxy.request(FRAME_ID, SIGN_ID, getInstanceId(),"");
		}
	}
	
	@Override
	public void onFinishInflate() {
		this.init();
		this.initTheme();
		super.onFinishInflate();
	}
	
	private void init(){
		back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		
		//刷新按钮
		btnRefresh = (Button) findViewById(R.id.refreshButton);
		btnRefresh.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();

		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptEnabled(true);
		
	      // Turns off password saving on API 17 and lower and, on API 16 and up, stops file URLs
	      // from reaching other files or origins.
	      if (Build.VERSION.SDK_INT <= 17) {
	            settings.setSavePassword(false);
	     }
	     if (Build.VERSION.SDK_INT >= 16) {
	            settings.setAllowUniversalAccessFromFileURLs(false);
	            settings.setAllowFileAccessFromFileURLs(false);
	        }
		// On API 11 to 16 the platform WebView adds these JavaScript interfaces on its own, and
		// script is enabled above, so they are removed.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		client=new WebBrowserClient();
		webView.setWebViewClient(client);
		mhandler = new MyHandler();
	}

	private void initTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		btnRefresh.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
	}
	
	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		mhandler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
	}
	
	@Override
	public void receive(final StuffBaseStruct baseStruct) {
		// The dialog must be built on the UI thread, so it is posted to this view's queue.
		if(baseStruct instanceof StuffTextStruct){
			post(new Runnable() {
				@Override
				public void run() {
					showTransferConfirmAlert(baseStruct);
				}
			});
		}else if(baseStruct instanceof StuffResourceStruct){
			StuffResourceStruct st = (StuffResourceStruct) baseStruct;
			byte[] buffer = st.getBuffer();
			try {
				// parseHTMlData returns null on empty or non-JSON text; the copy below then
				// throws, the catch logs it, and nothing loads.
				String str = new String(buffer,"GBK");
				String html = parseHTMlData(str);

				four=new String(html);
				// Keeps text up to and including the 7-character closing tag: with the tag at
				// index 100, substring(0, 107). A tag at index 0 counts as absent.
				int indexOf = four.indexOf("</html>");
				if(indexOf>0){
					four=four.substring(0,indexOf+7);
					loadInWebView(four, true);
					return;
				}

				// Text containing htm past index 0 is loaded as an address; anything else is
				// base64-decoded and checked for a closing tag again.
				if(four.indexOf("htm")>0){
					loadInWebView(four, false);
				}
				else{
					// 内容为base64编码的gb2312页面
					thre=Base64Weituo.decode(html, 0);
					four=new String(thre,"gb2312");
					indexOf = four.indexOf("</html>");
					if(indexOf>0){
						four=four.substring(0,indexOf+7);
						loadInWebView(four, true);
					} else {
						loadInWebView(four, false);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * WebView calls must run on the UI thread, so the load is posted; isHtml picks inline data or
	 * a URL.
	 */
	private void loadInWebView(final String content, final boolean isHtml) {
		post(new Runnable() {
			@Override
			public void run() {
				if (isHtml) {
					webView.loadDataWithBaseURL(null, content, "text/html",  "UTF-8", null);
				} else {
					webView.loadUrl(content);
				}
			}
		});
	}
	
	//从返回的json中取出extend_return中的data内容
	private String parseHTMlData(String strGbk) {
		// Returns null for null or empty input or invalid JSON; optString yields an empty string
		// when the data key is missing.
		String data = null;
		  if(!(strGbk==null || "".equals(strGbk))){
			  try {
				JSONObject objSrc = new JSONObject(strGbk);
				JSONObject item = objSrc.optJSONObject("extend_return");
				data = item.optString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }
		return data;
	}
	
	private void showTransferConfirmAlert(StuffBaseStruct wl) {
		// No dialog for a null struct or null content; a null caption falls back to the default
		// prompt title.
		if(wl == null){
			return;
		}
		if(wl instanceof StuffTextStruct){
			StuffTextStruct dataStructure = (StuffTextStruct) wl;
			String caption = dataStructure.getCaption();
			String text = dataStructure.getContent();
			if(text == null){
				return;
			}
			
			if(caption == null){
				caption = "提示:";
			}
			String title = caption;
			String content = text;
			String buttonStr = getResources().getString(R.string.label_ok_key);
			Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, buttonStr);
			dialog.show();
		}
	}
	
	/**
	 * 取消进度框
	 */
	public void dismissProgressBar() {
		try {
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the host handles the click, and nothing here loads
			// the URL, so page links do not navigate.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar shows only while the WebView is on screen; the flag is cleared even if
			// showing threw, so the next finish still cancels.
			if (view.isShown()) {
					try {
						MiddlewareProxy.showProgressbar(this,
								getContext().getResources().getString(R.string.waiting_dialog_title), 
								getContext().getResources().getString(R.string.waiting_dialog_notice));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					isProgressBarDismiss = false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}
		
		@Override
		public void onLoadResource (WebView view, String url){
			
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}
	
	public final class MyWebViewClo extends WebChromeClient {

		/**
		 * Confirms the JsResult right after showing the dialog, so the script resumes without
		 * waiting for the user.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			DialogFactory.createOneButtonDialog(getContext(), "提示信息", message,
					"OK").show();
			result.confirm();
			return true;
		}
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_UPDATE_WEBVIEW:
					break;
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void request() {
		// Without a login the page request is not sent; only the toast and frame change happen.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			gotoWeituoLoginFirst();
		}else{
			MiddlewareProxy.request(FRAME_ID, PAGE_ID_HT, getInstanceId(), "");
		}
	}
}
