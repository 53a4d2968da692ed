/*
 * Shows one item's content in a WebView and sends the sign request when the user ticks the check
 * box and presses the agree button. parseRuntimeParam takes the XyqsItem passed as value type 61
 * and sets frameId, signFlag and the title. request() then asks for the item's state with signFlag
 * as control value, or goes to the login frame when not logged in. Resource replies go through
 * MyHandler to updateWebView, which loads HTML, a URL or Base64-decoded content. Text reply 35409
 * switches to the signed text view; other text replies show an alert, and OK on id 3004 leads to
 * afterSignSucc.
 */
package com.evtanix.android.weituo.xyqs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;
import unnamed.AppContext;
import unnamed.XyqsItem;

public class xyqsSzLofSign extends LinearLayout implements Component,
		DataReceiver,View.OnClickListener, ComponentContainer {
	
	public xyqsSzLofSign(Context context) {
		super(context);
	}
	
	public xyqsSzLofSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final static String Tag="XYQS";
	/**
	 * Frame used by both requests until parseRuntimeParam replaces it with the item's id.
	 */
	public int frameId = 3462;
	public String titleTextString;
	public final static String YQS_SIGN_TEXT = "您已签署%s,无需重复签署！";
	/**
	 * Request body with one control. request() appends signFlag, so a flag "A" gives
	 * "ctrlcount=1\nctrlid_0=35408\nctrlvalue_0=A".
	 */
	public final static String XYQS_BUTTON_REQUEST = "ctrlcount=1\n" + "ctrlid_0=35408\n" + "ctrlvalue_0=";
	public final int PAGEID_SIAN_STATE = 22151;
	public final int PAGEID_SIAN = 22153;

	/**
	 * thre and four hold what updateWebView last decoded: thre holds the Base64-decoded bytes, and
	 * four holds the text loaded into the WebView.
	 */
	public byte[] thre;
	public String signFlag;
	public TextView tvShowSigned;
	public RelativeLayout signLayout;
	public Button btnAgree;
	public WebView webView;
	public String four;
	public WebBrowserClient client;
	public MyHandler mhandler;
	public CheckBox checkBox;
	
	/**
	 * Shows the middleware progress bar while a page loads and hides it when loading finishes. It
	 * is also passed as that bar's cancel listener, whose onCancel does nothing.
	 */
	public class WebBrowserClient extends WebViewClient implements
			DialogInterface.OnCancelListener {

		private WebBrowserClient() {
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			


		}

		@Override
		public void onCancel(DialogInterface dialog) {
			

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Only a visible WebView shows the bar. Clearing isProgressBarDismiss records that a
			// bar is up, so dismissProgressBar will cancel it.
			if (view.isShown()) {
				try {
					MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title),getContext().getResources().getString(R.string.waiting_dialog_notice) );
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning true stops the WebView from following links itself. Nothing here loads
			// them either, so tapping a link in the loaded content does not navigate.
			return true;
		}
	}

	/**
	 * The flag makes repeated calls cancel the bar only once, for example when onPageFinished
	 * fires several times. Failures are printed and ignored.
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

	/**
	 * True while no bar started by onPageStarted is showing.
	 */
	public boolean isProgressBarDismiss = true;

	public final static int HANDLER_UPDATE_WEBVIEW = 1;
	public final static int HANDLER_LOGIN_FIRST = 2;
	
	public class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				StuffResourceStruct struct = (StuffResourceStruct) msg.obj;
				updateWebView(struct);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), 
						getContext().getResources().getString(R.string.login_first), 4000, 1).show();
			default:
				break;
			}

		}
	}
	
	@Override
	public int OnNotifyProcess(String flag) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null param or any other value type leaves frameId at 3462 and leaves signFlag and
		// titleTextString unset.
		if (param != null && param.getValueType() == 61) {
			XyqsItem data = (XyqsItem) param.getValue();
			frameId = data.id;
			signFlag = data.flag;
			titleTextString = data.name;
			
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTextStruct) {
			final StuffTextStruct struct = (StuffTextStruct) data;
			if (struct != null) {
				int _id = struct.getId();
				// Both branches post to this view's queue, so the UI changes run on the UI thread.
				// Id 35409 switches to the signed text view; any other id shows the reply in an
				// alert.
				if(_id == 35409){
					post(new Runnable() {
						
						@Override
						public void run() {
							setSignedTvShow();
						}
					});
				}else{
					post(new Runnable() {
						
						@Override
						public void run() {
							showTransferConfirmAlert(struct);
						}
					});
				}
			}
		} else if(data instanceof StuffResourceStruct){
			// Page content goes through mhandler rather than post() and ends in updateWebView.
			Message msg = Message.obtain();
			msg.obj = data;
			msg.what = HANDLER_UPDATE_WEBVIEW;
			mhandler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		// Without a login, the page shows a toast and jumps to the login frame instead of sending
		// the request.
		if (!(AppContext.getInstance().getRuntimeDataManager().isLoginState())) {
			gotoWeituoLoginFirst();
			return;
		}
		// signFlag comes from parseRuntimeParam, which has to run before this for the state
		// request to carry the item's flag.
		String text = XYQS_BUTTON_REQUEST + signFlag;
		MiddlewareProxy.request(frameId, PAGEID_SIAN_STATE, getInstanceId(), text);
	}

	/**
	 * Registers on every request, and onRemove unregisters this page. Returns -1 when the registry
	 * queue is full.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e1) {
			e1.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onFinishInflate() {
		// Views and mhandler are bound here, when the layout finishes inflating, so later calls to
		// request() and receive() find them set.
		init();
		super.onFinishInflate();
	}

	private void init(){
		tvShowSigned = (TextView) findViewById(R.id.sign_text_tv);
		signLayout = (RelativeLayout) findViewById(R.id.xyqs_layout);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnAgree.setOnClickListener(this);
		// setOnClickListener marks a view clickable, so disabling has to come after it. The check
		// box listener then keeps clickable equal to the checked state.
		btnAgree.setClickable(false);
		webView = (WebView) findViewById(R.id.webview);
		checkBox = (CheckBox) findViewById(R.id.xyqs_cx);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btnAgree.setClickable(true);
				}else{
					btnAgree.setClickable(false);
				}
			}
		});
		WebSettings Setting = webView.getSettings();
        Setting.setDefaultTextEncodingName("UTF-8");
        Setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is enabled. The checks below turn off password saving up to API 17 and
        // file-URL cross access from API 16.
        Setting.setJavaScriptEnabled(true);
        
        if(Build.VERSION.SDK_INT <= 17)
            Setting.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= 16) {
            Setting.setAllowUniversalAccessFromFileURLs(false);
            Setting.setAllowFileAccessFromFileURLs(false);
        }
        
        // 清除不必要的JS接口防止恶意代码攻击
        if (Build.VERSION.SDK_INT >= 11
                && Build.VERSION.SDK_INT <= 16) {
            
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        
		client = new WebBrowserClient();
		webView.setWebViewClient(client);
		mhandler = new MyHandler();
		
		Resources mResources = getContext().getResources();
		// These are parallel arrays: afterSignSucc finds signFlag in the first and uses the id at
		// the same index in the second.
		xyqsPageFlag = mResources.getStringArray(R.array.xyqs_firstpage_title);
		xyqsPageId = mResources.getIntArray(R.array.xyqs_firstpage_id);
	}
	
	@Override
	public void onClick(View view) {
		if(view == btnAgree){
			// The sign request carries no body; its outcome comes back as a text reply handled in
			// receive().
			MiddlewareProxy.request(frameId, PAGEID_SIAN, getInstanceId(), "");
		}
	}
	
	private void showTransferConfirmAlert(StuffBaseStruct data) {
		if (data == null)
			return;
		String text2 = null;
		String title = null;
		int _id = 0;
		if (data instanceof StuffTextStruct) {
			StuffTextStruct minfo = (StuffTextStruct) data;
			title = minfo.getCaption();
			text2 = minfo.getContent();
			_id = minfo.getId();

			// Replies without content are dropped, and a missing caption gets a default title.
			if (text2 == null) {
				return;
			}
			if (title == null) {
				title = "提示:";
			}
		} else {
			return;
		}
		// Copied to a final local so that the button listener can test the reply id.
		final int _anId = _id;
		new AlertDialog.Builder(getContext()).setTitle(title)
				.setMessage(text2)
				.setNegativeButton(
						getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(_anId == 3004){// 签署成功
									afterSignSucc();
								}
							}
						}).create().show();
	}
	
	/**
	 * The toast is queued through mhandler, while the goto to frame 2602 is issued right away with
	 * setRuningInUIThread(false).
	 */
	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		mhandler.sendMessage(msg);
		EQGotoFrameAction gaction = new EQGotoFrameAction(0, 2602);
		gaction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gaction);
	}
	
	/**
	 * Decodes the buffer as GBK and takes extend_return.data. If that text has "</html>" after
	 * index 0, it is cut after the first one and loaded as HTML; if not, URL-like text goes to
	 * loadUrl. Otherwise the text is Base64-decoded as gb2312 and checked the same way, but cut at
	 * the last "</html>", and loaded as HTML when neither case matches.
	 */
	private void updateWebView(StuffResourceStruct struct) {
		byte[] data = struct.getBuffer();
		try {
			String tmp = new String(data, "GBK");
			String json = parseHTMlData(tmp);
			if(json == null)
				return;
			four = new String(json);
			int four_index = four.indexOf("</html>");
			if (four_index > 0) {
				// 7 is the length of "</html>". For "<html>x</html>tail" the tag starts at 7, so
				// substring(0, 14) gives "<html>x</html>".
				this.four = four.substring(0, four_index + 7);
				webView.loadDataWithBaseURL(null, this.four, "text/html", "UTF-8", null);
			}else if(isUrl(this.four)){
				webView.loadUrl(this.four);			
			}else {
				thre = Base64Weituo.decode(json, 0);
				four = new String(thre, "gb2312");
				int htmlEnd = four.lastIndexOf("</html>");

				if (htmlEnd > 0) {
					this.four = four.substring(0, htmlEnd + 7);
					webView.loadDataWithBaseURL(null, this.four, "text/html", "UTF-8", null);
				} else if (isUrl(four)) {
					webView.loadUrl(this.four);
				} else {
					webView.loadDataWithBaseURL(null, this.four, "text/html", "UTF-8", null);
				}
			}
		} catch (Exception e) {
			// Encoding, JSON and decoding failures are printed, and the WebView keeps whatever it
			// showed before.
			e.printStackTrace();
		}
	}
	
	private boolean isUrl(String str){
		// This tests the field four, not str; "http" may match at index 0, while "htm" and "www."
		// need an index above 0.
		if(four.indexOf("htm")>0||(four.indexOf("http")>=0)||(four.indexOf("www.")>0) ) {
			
			return true;
		}else{
			
			return false;
		}
	}
	
	/**
	 * Returns null for null or empty input and for text that does not parse as JSON. optString
	 * gives an empty string when "data" is absent.
	 */
	private String parseHTMlData(String tmp){
		String data = null;
		if (tmp != null && (!"".equals(tmp))) {
			try {
				JSONObject bObject = new JSONObject(tmp);
				JSONObject sub=	bObject.optJSONObject("extend_return");
				data = sub.optString("data");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data;
	}
	/**
	 * Answers a page's JavaScript alert with a native dialog and confirms the result at once, so
	 * the script goes on without waiting for OK.
	 */
	public final class MyWebViewClo extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(getContext()).setTitle("提示信息").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
			result.confirm();
			return true;
		};

	}
	
	/**
	 * Hides the sign controls and shows YQS_SIGN_TEXT with the item title in place of %s.
	 */
	private void setSignedTvShow(){
		tvShowSigned.setVisibility(View.VISIBLE);
		signLayout.setVisibility(View.GONE);
		String sign = String.format(YQS_SIGN_TEXT, titleTextString);
		tvShowSigned.setText(sign);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleText(titleTextString);
		titleStruct.setLeftVisible(true);
		titleStruct.setTitleVisible(true);
		return titleStruct;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public String[] xyqsPageFlag;
	public int[] xyqsPageId;
	
	/**
	 * Does nothing when the arrays are missing, when signFlag is not in xyqsPageFlag, or when the
	 * matching id is 0. Otherwise it opens that page with value type 5, the same form
	 * xyqsFirstPage.onItemClick uses.
	 */
	private void afterSignSucc() {
		if (xyqsPageFlag == null || xyqsPageId == null)
			return;
		try {
			int position = -1;
			for (int i = 0; i < xyqsPageFlag.length; i++) {
				if (signFlag.equals(xyqsPageFlag[i])) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				int pageId = xyqsPageId[position];
				if (pageId != 0) {
					EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, pageId);
					EQGotoParam param = new EQGotoParam(5, pageId);
					gotoFrameAction.setParam(param);
					MiddlewareProxy.executorAction(gotoFrameAction);
				}
			}
		} catch (Exception e) {
			// Exceptions from the lookup or the navigation are logged under Tag and not rethrown.
			Logger2.e(Tag, e.toString());
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
}
