/*
 * Shows an agreement text in a WebView and lets the user accept it. request() asks the middleware
 * for the text, and receive() passes each StuffTextStruct reply to MyHandler. The handler calls
 * handleTextStruct, which renders the text as inline HTML, loads it as a URL, or decodes it first.
 * The agree button goes into the title bar through getTitleStruct. Depending on signTwiceType
 * (read in onForeground) and isTwiceAgree, it either sends a second confirmation request or opens
 * another frame. init must run (from onFinishInflate) before anything else, because it sets up the
 * views, the WebViewClient and the handler.
 */
package com.evtanix.android.weituo.kfsjj;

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
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DataReceiver;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.WebViewUtils;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class KFSJJkhWeb extends LinearLayout implements Component, View.OnClickListener , DataReceiver, ComponentContainer{

	/**
	 * Message codes for MyHandler; receive only ever sends HANDLER_TEXT_REQUEST.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW = 1;

	public static final int HANDLER_LOGIN_FIRST = 2;

	public static final int HANDLER_TEXT_REQUEST = 3;

	public WebView webView;

	public WebBrowserClient client;

	public Button btnAgree;

	public Button back;

	public MyHandler handler;

	/**
	 * Markup rendered by HANDLER_UPDATE_WEBVIEW; nothing in this class assigns it.
	 */
	public String webContent;
	
	/**
	 * True while no progress dialog from onPageStarted is pending, so dismissProgressBar does
	 * nothing before the first page load.
	 */
	public boolean isProgressBarDismiss = true;
	
	/**
	 * 是否展示两次确认协议按钮
	 */
	public int signTwiceType;
	
	/**
	 * 两次确认 点击类型    false为已确认，跳转    true为未确认，发通知
	 */
	public boolean isTwiceAgree = true;
	/**
	 * Created in init with the no-argument constructor, so messages are handled on the looper of
	 * the thread that ran onFinishInflate.
	 */
	public class MyHandler extends Handler{

		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case  HANDLER_UPDATE_WEBVIEW:
				webView.loadDataWithBaseURL(null, webContent,
						"text/html", "utf-8", null);
				break;
			case  HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case  HANDLER_TEXT_REQUEST:
				handleTextStruct((StuffTextStruct)msg.obj);
			default:
				break;
			}
		}
		
	}
	public KFSJJkhWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJkhWeb(Context context) {
		super(context);
	}

	/**
	 * 解析content
	 * @param tstruct
	 */
	private void handleTextStruct(StuffTextStruct tstruct){
		try {
			String content = tstruct.getContent();
			// Null or empty content leaves the WebView as it was.
			if(content!=null&&!"".equals(content)){
				String tempString = new String(content);
				// Text containing "</html>" is cut just after that 7-character tag, so
				// "<html>..</html>xyz" loads only up to "</html>"; a tag at index 0 does not count
				// because the test is > 0.
				int indexHtml = tempString.indexOf("</html>");
				if(indexHtml>0){
					 tempString = tempString.substring(0,indexHtml+7);
					 int length = tempString.length();
					 webView.loadDataWithBaseURL(null, tempString,
				     "text/html", "UTF-8", null);
					 return;
				}
				if (tempString.startsWith("http:")||tempString.startsWith("https:")||tempString.startsWith("www.")) {
					webView.loadUrl(tempString);
					return;
				}
				byte[] byteData = null;
				// Content that is neither HTML nor a URL is treated as encoded. One qsId decodes
				// with Base64Weituo, another renders the raw text, and all others decode with
				// Base64. For those others, the charset is UTF-8 when the function value is 10000
				// and gb2312 otherwise.
				if("55".equals(QsInfoManager.getInstance().qsId)){
					byteData = Base64Weituo.decode(content, 0);
					tempString = new String(byteData, "utf-8");
				}else if("29".equals(QsInfoManager.getInstance().qsId)){
					webView.loadDataWithBaseURL(null, tempString,
							"text/html", "UTF-8", null);
					return;
				}else{
					byteData = Base64.decode(content, -1);
					if(MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_khxy_utf8", 0)==10000 ){
						tempString = new String(byteData, "utf-8");
					}else{
						tempString = new String(byteData, "gb2312");
					}
				}
				// The decoded text goes through the same HTML-cut and URL checks; if neither
				// applies, it is rendered unchanged.
				indexHtml = tempString.indexOf("</html>");
				if(indexHtml>0){
					 tempString = tempString.substring(0,indexHtml+7);
					 webView.loadDataWithBaseURL(null, tempString,
				     "text/html", "UTF-8", null);
					 return;
				}
				
				if (tempString.startsWith("http:")||tempString.startsWith("https:")||tempString.startsWith("www.")) {
					webView.loadUrl(tempString);
					return;
				}
				webView.loadDataWithBaseURL(null, tempString,
			     "text/html", "UTF-8", null);
			}
		} catch (UnsupportedEncodingException e) {
			// Only charset errors are caught here; any other exception from decoding or loading
			// propagates to the handler.
			e.printStackTrace();
		}
	}

	/**
	 * Relies on the inflated child views, so it is called from onFinishInflate and never earlier.
	 */
	private void init(){
		back = (Button)findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		btnAgree = (Button)findViewById(R.id.btnAgree);
		btnAgree.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		btnAgree.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
		webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 旧版本系统上关闭密码保存
            webSettings.setSavePassword(false); 
        } 
        if (Build.VERSION.SDK_INT >= 16) { 
            webSettings.setAllowUniversalAccessFromFileURLs(false); 
            webSettings.setAllowFileAccessFromFileURLs(false); 
        } 
        // The interfaces that the platform itself adds on these API levels are removed before
        // JavaScript pages load.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) { 
            // 移除系统默认注入的javascript接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_"); 
            webView.removeJavascriptInterface("accessibility"); 
            webView.removeJavascriptInterface("accessibilityTraversal"); 
        } 
		webSettings.setSupportZoom(true);          //支持缩放
		webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
		client = new WebBrowserClient();
		webView.setWebViewClient(client);
		// receive posts to this handler, so it must exist before any reply arrives.
		handler = new MyHandler();
	}
	
	/**
	 * 等待界面，有的页面没有响应的处理，有可能不会关闭 进行异常处理
	 */
	public void dismissProgressBar(){
		// The flag is set only after cancelProgressbar returns, so if it throws, the flag stays
		// false and the next call tries again.
		try{
			if(!isProgressBarDismiss){
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows the alert text in a confirm dialog and confirms the JsResult at once, so the script
	 * resumes without waiting for the user.
	 */
	public final class MyWebViewClo extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
			DialogFactory.createConfirmDialog(getContext(), "提示信息",
					message, "OK").show();
			result.confirm();
			return true;
		}

	}
	
	public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener{

		public WebBrowserClient() {}
		
		/**
		 * Passed to showProgressbar as the cancel listener; it does nothing, so cancelling the
		 * dialog leaves isProgressBarDismiss false until onPageFinished.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A hidden view shows no dialog and leaves the flag true, so the later
			// dismissProgressBar call does nothing.
			if (view.isShown()) {
				try {
					MiddlewareProxy.showProgressbar(
							this,
							KFSJJkhWeb.this.getContext().getResources().getString(R.string.waiting_dialog_title),
							KFSJJkhWeb.this.getContext().getResources().getString(
									R.string.waiting_dialog_notice));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from following links in the page; its content
			// changes only through handleTextStruct.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The theme script is applied after every finished page, before the progress dialog is
			// closed.
			WebViewUtils.applyTheme(webView, ThemeManager.getWebviewThemeFunction());
			dismissProgressBar();
		}
	}
	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
		// Read again each time the view comes to the foreground; only the value 10000 turns on the
		// two-step agree in onClick.
		signTwiceType = MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_kh_is_sign_teice_protocol", 0);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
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
	public void onRemove() {
		// Releases the registration made by getInstanceId.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// A View can have only one parent, so btnAgree is detached first; adding it to the title
		// bar while still attached would throw IllegalStateException.
		if (btnAgree.getParent()!=null) {
			((ViewGroup)btnAgree.getParent()).removeView(btnAgree);
		}
		titleStruct.setRightView(btnAgree);
		titleStruct.setBackVisible(true);
		// 设置缺省按钮为后退
		titleStruct.setDefaultBack(true);
		return titleStruct;
	}
	
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}
	
	
	/**
	 * @return ViewGroup对应的InstanceId
	 */
	public int getInstanceId() {
		// Stays -1 when the registry is full, and callers still send their request with that id.
		int instanceId = -1;
		try {
			// register runs on every call, which means once per request() and once per first-step
			// agree tap.
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	@Override
	public void receive(StuffBaseStruct stuffStruct) {
		if(stuffStruct!=null){
			Message msg = Message.obtain();
			// Structures of any other type are dropped without reaching the handler.
			if(stuffStruct instanceof StuffTextStruct){
				msg.what = HANDLER_TEXT_REQUEST;
				msg.obj = stuffStruct;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void request() {
		MiddlewareProxy.request(3048, 20299, getInstanceId(), "");
	}

	@Override
	public void onClick(View view) {
		// The back button is matched by reference; the agree button is matched by its id.
		if(view==back){
			EQBackAction eqAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(eqAction);
		}else if(view.getId() == R.id.btnAgree){
			// With signTwiceType 10000, the first tap sends the two-field request and clears
			// isTwiceAgree, so the second tap opens frame 3008 with "agree". With any other value,
			// every tap opens the frame at once.
			if (signTwiceType == 10000 && isTwiceAgree) {
				// 发通知跳转页面
				RequestParams modulelist = new RequestParams();
		    	modulelist.put(36734, "1");
		    	modulelist.put(36735, "qyxz");
				String parustr = modulelist.parseString();
				MiddlewareProxy.request(3048, 20299, getInstanceId(), parustr);
				isTwiceAgree = false;
			} else {
				EQAction eqAction = new EQGotoFrameAction(1, 3008);
				eqAction.setParam(new EQGotoParam(0, "agree"));
				MiddlewareProxy.executorAction(eqAction);
			}
		}
		
	}
	
	
	@Override
	public void lock() {}
	
	@Override
	public void unlock() {}
}
