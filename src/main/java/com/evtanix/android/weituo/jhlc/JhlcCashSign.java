/*
 * Runs a sign-up form screen driven by middleware replies. request() sends a status query when the
 * user is logged in, and receive() routes each reply by its type: control data fills the user
 * fields through the handler, text replies open a confirm dialog whose id picks the next step, and
 * resource replies are decoded into HTML shown in the WebView. The submit button checks the form,
 * saves the organisation details to preferences keyed by trading account, and sends every field as
 * a ctrlid/ctrlvalue request. The static customerinfo and userClass are shared by all instances,
 * so the last reply or submit wins. onFinishInflate must run init() before any reply or click
 * arrives, because init() binds the views, the handler and the account.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

public class JhlcCashSign extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer{
	public EditText etAddress,etYzbm;
	public TextView tvUserName,tvCardType,tvCardNumber;
	public LinearLayout signUserInfoLayout;
	public LinearLayout jigouLayout = null;
	public Button btOpenFund,back;
	public WebView webView;
	public static final int FRAME_ID = 3042;
	public static final int PAGE_ID = 20251;
	public static final int PAGE_ID_CASH_ZHUANGTAI_CHAXUN = 20265;
	public static final int PAGE_ID_CASH_SIGN_QINGQIU = 20266;
	public static final int PAGE_ID_CASH_SIGNUSER_CHAXUN = 20267;
	public static final int PAGE_ID_CASH_SIGN_XIEYI_CHAXUN = 20269;
	public static final int PAGE_ID_CASH_SIGN_XIEYI_QINGQIU = 20270;
	/**
	 * Each fragment starts with a newline, so appending it right after the previous value ends
	 * that value. The N in ctrlid_N/ctrlvalue_N is fixed per field and does not follow the order
	 * of the constant names.
	 */
	public static final String CODEREQUEST_4 = "\nctrlid_6="+36774+"\n"+"ctrlvalue_6=";// 法人姓名
	public static final String CODEREQUEST_5 = "\nctrlid_7="+36775+"\n"+"ctrlvalue_7=";// 经办人姓名
	public static final String CODEREQUEST_6 = "\nctrlid_3="+36776+"\n"+"ctrlvalue_3=";// 经办人手机号
	public static final String CODEREQUEST_7 = "\nctrlid_4="+36777+"\n"+"ctrlvalue_4=";// 证件类型
	public static final String CODEREQUEST_8 = "\nctrlid_5="+36778+"\n"+"ctrlvalue_5=";// 证件号码
	/**
	 * Message codes for MyHandler; HANDLER_UPDATE_WEBVIEW is accepted but does nothing there.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW=1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	public static final int HANDLER_CTRL_UPDATE=3;
	/**
	 * Static, so it keeps the last value parsed from field 3097 across instances. It is 0 until a
	 * reply sets it, which leaves the organisation checks in onClick switched off.
	 */
	public static int userClass;//1：机构
	/**
	 * True while this view has no progress bar open. onPageStarted sets it to false and
	 * dismissProgressBar sets it back, so each bar is cancelled at most once.
	 */
	public boolean isProgressBarDismiss = true;
	public EditText mFrxm=null;
	public EditText mjbrxm=null;
	public EditText mjbrsj=null;
	public EditText mjbrzjhm=null;
	public Spinner mjbrzjlx=null;
	public WebBrowserClient client;
	public MyHandler mhandler;
	/**
	 * Spinner position picked from the saved agent id type; it indexes both zjlbSp and zjlbKey.
	 */
	public int zjlbUser;

	/**
	 * Last decoded resource buffer (thre) and its gb2312 text (four), kept from receive().
	 */
	public byte[] thre;
	public String four;
	public ScrollView sv;
	public Button btnAgree;
	/**
	 * Set once in init from a function switch. When true, the agree button and dialog id 3092 stop
	 * before navigating away.
	 */
	public boolean isKsqxxyNoJump =false;
	
	/**
	 * One shared holder for organisation details. getJGInfo fills it from preferences, onClick
	 * fills it from the form, and setJGInfo writes it back.
	 */
	public static CustomerInfo customerinfo =new CustomerInfo();
	public static class CustomerInfo//客户信息
	{
		public String legalPersonName = "";//法人姓名
		public String agentName="";//经办人姓名
		public String agentPhone = "";//经办人电话
		public String agentIdNumber="";//经办人证件号
		public String agentIdType="";//经办人证件类型

		/**
		 * Private, so only the enclosing class can create it, and it does so once at the static
		 * field above.
		 */
		private CustomerInfo() {
		}
	}
	/**
	 * Replaces page JavaScript alerts with the app's own dialog.
	 */
	public final class MyWebViewClo extends WebChromeClient
	{
		@Override  
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result)  
	    {  
	        DialogFactory.createAlertDialog(getContext(),"提示信息",message, "OK").show();  
	        // Confirming at once lets the script continue, and returning true keeps the WebView
	        // from showing its own alert as well.
	        result.confirm();  
	        return true;  
	    }
	}
	/**
	 * Created in init with the no-argument Handler constructor, so it runs on the looper of the
	 * inflating thread. That lets receive() hand control data to the UI from any thread.
	 */
	public class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				break;
			case HANDLER_LOGIN_FIRST:
				String text = getContext().getResources().getString(R.string.login_first);
				ToastUtil.makeText(getContext(), text, 4000, 1).show();
				break;
			case HANDLER_CTRL_UPDATE:
				setCtrlStruct((StuffCtrlStruct)msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading keeps link navigation from changing the page,
	 * so the view shows only HTML passed in through loadDataWithBaseURL. The class also serves as
	 * the cancel listener for the progress bar.
	 */
	public class WebBrowserClient extends WebViewClient implements android.content.DialogInterface.OnCancelListener
	{
		private WebBrowserClient() {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is shown only while the WebView is on screen. The flag then lets
			// onPageFinished close it.
			if(view.isShown()){
				try {
					MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title),getContext().getResources().getString(R.string.waiting_dialog_notice));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}
		}
		@Override
        public void onCancel(DialogInterface arg0) {
        }
	}
	/**
	 * Cancels only when this view opened a bar; exceptions from the middleware are printed and
	 * ignored.
	 */
	public void dismissProgressBar(){
		try {
			if(!isProgressBarDismiss){
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}
	@Override
	public void parseRuntimeParam(RuntimeParam data) {

	}
	@Override
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {

	}

	/**
	 * Unregisters this view, which getInstanceId registers again on every request, so replies stop
	 * reaching a removed screen.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	public JhlcCashSign(Context context) {
		super(context);
	}

	public JhlcCashSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// Views are bound before the theme is applied and before the superclass finishes
		// inflation.
		init();
		initTheme();
		super.onFinishInflate();
	}
	
	/**
	 * Binds every view and listener and configures the WebView. It must run before getTitleStruct,
	 * setCtrlStruct or onClick, because they use these fields.
	 */
	private void init() {
		back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);

		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnAgree.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);

		tvUserName = (TextView) findViewById(R.id.user_name);
		tvCardType = (TextView) findViewById(R.id.card_type);
		tvCardNumber = (TextView) findViewById(R.id.card_number_tv);
		etAddress = (EditText) findViewById(R.id.et_address);
		etYzbm = (EditText)findViewById(R.id.subscription_money_value);
		signUserInfoLayout = (LinearLayout) findViewById(R.id.sign_user_info);
		btOpenFund = (Button) findViewById(R.id.button_open_cash_sign);
		btOpenFund.setOnClickListener(this);
		mFrxm = (EditText)findViewById(R.id.et_fr_name);
		mjbrxm = (EditText)findViewById(R.id.et_jbr_name);
		mjbrsj = (EditText)findViewById(R.id.et_jbr_phone);
		mjbrzjhm = (EditText)findViewById(R.id.et_jbr_zjhm);
		mjbrzjlx = (Spinner)findViewById(R.id.found_kh_jbrzjlx);
		// Forces the selected item's text to black on each selection; the check skips a null item
		// view.
		mjbrzjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if(view!=null && view instanceof TextView)
				{
					((TextView) view).setTextColor(Color.BLACK);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		jigouLayout = (LinearLayout)findViewById(R.id.layout_jigou);
		// zjlbSp is a field initializer, so it is already set when inflation calls this. Positions
		// match zjlbKey one to one (21 entries each): position 7 shows 其他证件 and maps to code "9".
		mjbrzjlx.setAdapter(new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,zjlbSp));
		sv = (ScrollView) findViewById(com.evtanix.biometric.R.id.sv);
		// The account read here is appended to every preference key in setJGInfo and getJGInfo.
		weituoAccount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//开启Javascript脚本执行功能 
		settings.setJavaScriptEnabled(true);
		//去除密码保存功能
		if (android.os.Build.VERSION.SDK_INT <= 17) {
	        settings.setSavePassword(false);
	    }
		//禁止file协议页面跨域访问
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		} 
		//净化WebView,去除jsinterface
		client = new WebBrowserClient();
		// On API 11 to 17 the built-in bridge objects are removed from the WebView by name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webView.setWebViewClient(client);
		mhandler = new MyHandler();
		isKsqxxyNoJump = false;
		// Only the exact value 10000 turns the switch on; the default 0 and any other value leave
		// it off.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("jhlc_cash_ksqxxy_not_jump",0) ==10000) {
			isKsqxxyNoJump = true;
		}
	}
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * btnAgree is detached from its layout parent first, because a view with a parent cannot be
	 * added to another container. Calling this before init would fail on the null button.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		if (btnAgree.getParent() != null) {
			((ViewGroup) btnAgree.getParent()).removeView(btnAgree);
		}	
		title.setLeftView(btnAgree);
		TextView tv=TitleBarViewBuilder.createTitleTextView(getContext(), getResources().getString(R.string.jhlc_cash_sign_title));
		title.setMiddleView(tv);
		title.setRightVisible(true);
		title.setTitleVisible(true);
		return title;
	}

	/**
	 * Each field arrives as newline-separated text, and the second line is used when there is one:
	 * "label\nvalue" shows "value", and text with no newline is shown whole. A null struct changes
	 * nothing.
	 */
	private void setCtrlStruct(StuffCtrlStruct data) {
		if (data == null) {
			return;
		}
		//investor_name
		String name = data.getCtrlContent(36753);
		if (name != null) {
			String[] s = name.split("\n");
			if (s != null && s.length >1) {
				name = s[1];
			}
			tvUserName.setText(name);
		}
		//card_type
		String type = data.getCtrlContent(36754);
		if (type != null) {
			String[] s = type.split("\n");
			if (s != null && s.length >1) {
				type = s[1];
			}
			tvCardType.setText(type);
		}
		//card_number
		String cardNumber = data.getCtrlContent(36755);
		if (cardNumber != null) {
			String[] s = cardNumber.split("\n");
			if (s != null && s.length >1) {
				cardNumber = s[1];
			}
			tvCardNumber.setText(cardNumber);
		}
		//address
		String address = data.getCtrlContent(36756);
		if (address != null) {
			String[] s = address.split("\n");
			if (s != null && s.length >1) {
				address = s[1];
			}
			etAddress.setText(address);
		}
		//yzbm
		String yzbm = data.getCtrlContent(36757);
		// An exactly "\n\n" value is skipped, so the field keeps its earlier text instead of
		// showing blank lines.
		if (yzbm!= null && !"\n\n".equals(yzbm)) {
			String[] s = yzbm.split("\n");
			if (s != null && s.length >1) {
				yzbm = s[1];
			}
			etYzbm.setText(yzbm);
		}
		//frlb
		String frlb = data.getCtrlContent(3097);
		if (frlb!= null && !"\n\n".equals(frlb)) {
			String[] s = frlb.split("\n");
			if (s != null && s.length >1) {
				frlb = s[1];
			}
			// A non-numeric value makes parseInt throw. The empty catch then leaves userClass at
			// its previous value and the layout unchanged.
			try {
				userClass = Integer.parseInt(frlb);
				// For organisations the hidden block is shown and filled from preferences.
				// getJGInfo turns every missing entry into "", so the null checks below always
				// pass.
				if (userClass == 1) {
					jigouLayout.setVisibility(View.VISIBLE);
					getJGInfo();
					if (customerinfo.legalPersonName != null) {
						mFrxm.setText(customerinfo.legalPersonName);
					}
					if (customerinfo.agentName != null) {
						mjbrxm.setText(customerinfo.agentName);
					}
					if(customerinfo.agentPhone != null){
						mjbrsj.setText(customerinfo.agentPhone);
					}
					if(customerinfo.agentIdNumber != null){
						mjbrzjhm.setText(customerinfo.agentIdNumber);
					}
					if(customerinfo.agentIdType != null){
						// A saved code not in zjlbKey, or an empty one, maps to position 0, the
						// first entry.
						zjlbUser=getSelectedPosition();
						if (zjlbUser < zjlbSp.length) {
							mjbrzjlx.setSelection(zjlbUser);
						} else {
							mjbrzjlx.setSelection(0);
						}
					}
				}else {
					tvCardType.setText(type);
				}
			} catch (Exception e) {
			}
		
			
		}
		
	}

	/**
	 * Null or empty text shows no dialog.
	 */
	private void showAlert(String info) {
		if (info != null && !"".equals(info)) {
			DialogFactory.createAlertDialog(getContext(), "提示！",  info, "确定").show();
		}
	}
	
	/**
	 * The toast goes through the handler while the frame jump to 2602 runs as a middleware action.
	 */
	private void gotoWeituoLoginFirst(){
		Message message=Message.obtain();
		message.what=HANDLER_LOGIN_FIRST;
		mhandler.sendMessage(message);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
	
	@Override
	public void request() {
		// Without a login the user is sent to the login frame and no query is sent.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			// 未登录状态
			gotoWeituoLoginFirst();
			return;
		}
		MiddlewareProxy.request(FRAME_ID, PAGE_ID_CASH_ZHUANGTAI_CHAXUN, getInstanceId(),"");
	}

	/**
	 * Registers this view again on every call. If the registry queue is full it returns -1, and
	 * callers still send their request with that id.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onClick(View v) {

		if (v == back) {
			// Back closes this screen through the middleware back action.
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if(v.getId() == R.id.btnAgree){
			// The protocol query is sent first. Unless the switch is on, the agree button and the
			// WebView are then hidden on the UI thread and the app jumps to frame 3020 under frame
			// 3014.
			MiddlewareProxy.request(FRAME_ID, PAGE_ID_CASH_SIGN_XIEYI_CHAXUN, getInstanceId(), "");
			if (isKsqxxyNoJump) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					btnAgree.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				}
			});
			EQGotoFrameAction type = new EQGotoFrameAction(0,3020);
			EQGotoParam param = new EQGotoParam(0x05,3020);
			type.setParam(param);
			type.setGotoFrameId(3014);
			MiddlewareProxy.executorAction(type);
		} else if (v == btOpenFund) {
			// The postcode must pass the length check before the other fields are looked at.
			String zhdz = etYzbm.getText().toString();
			if (judgeYzbm(zhdz)) {
				// getText() returns an Editable, so each value is compared as a String. The
				// organisation fields are shown, and checked, only for organisations (userClass 1).
				if ("".equals(etAddress.getText().toString())) {
					showAlert("请输入联系地址");
				} else if(userClass == 1 && "".equals(mFrxm.getText().toString())){
					showAlert(getResources().getString(R.string.jhlc_text_frxmnote));
				} else if(userClass == 1 && "".equals(mjbrxm.getText().toString())){
					showAlert(getResources().getString(R.string.jhlc_text_jbrxmnote));
				} else if(userClass == 1 && "".equals(mjbrsj.getText().toString())){
					showAlert(getResources().getString(R.string.jhlc_text_jbrsjnote));
				} else if(userClass == 1 && "".equals(mjbrzjhm.getText().toString())){
					showAlert(getResources().getString(R.string.jhlc_text_jbrzjhmnote));
				} 
				else {
					// All fields are stored and saved, even for non-organisation users. The id
					// type is saved as the code at the spinner position, not the label shown.
					customerinfo.legalPersonName = mFrxm.getText().toString();
					customerinfo.agentName = mjbrxm.getText().toString();
					customerinfo.agentPhone = mjbrsj.getText().toString();
					customerinfo.agentIdNumber = mjbrzjhm.getText().toString();
					customerinfo.agentIdType = zjlbKey[mjbrzjlx.getSelectedItemPosition()].toString(); 
					setJGInfo();
					// The body looks like
					// "ctrlcount=8\r\nctrlid_0=36815\r\nctrlvalue_0=<address>\r\nctrlid_1=36816\r\nctrlvalue_1=<postcode>\nctrlid_6=36774\nctrlvalue_6=<legal
					// name>…". The first pairs end with \r\n, and the CODEREQUEST fragments add
					// theirs after a plain \n.
					StringBuilder sbr = new StringBuilder();
					sbr.append("ctrlcount=8\r\n");
					sbr.append("ctrlid_0=").append(36815).append("\r\n");
					sbr.append("ctrlvalue_0=").append(etAddress.getText()).append("\r\n");	
					sbr.append("ctrlid_1=").append(36816).append("\r\n");
					sbr.append("ctrlvalue_1=").append(etYzbm.getText());
					sbr.append(CODEREQUEST_4).append(mFrxm.getText());
					sbr.append(CODEREQUEST_5).append(mjbrxm.getText());
					sbr.append(CODEREQUEST_6).append(mjbrsj.getText());
					sbr.append(CODEREQUEST_7).append(zjlbKey[mjbrzjlx.getSelectedItemPosition()]);
					sbr.append(CODEREQUEST_8).append(mjbrzjhm.getText());
					MiddlewareProxy.request(FRAME_ID, PAGE_ID_CASH_SIGN_QINGQIU, getInstanceId(), sbr.toString());
				} 
			}
		}

	}

	/**
	 * Only the length is checked: "12345" shows the alert and returns false, while any six
	 * characters pass.
	 */
	public boolean judgeYzbm(String resps) {
		if (resps.length() != 6) {
			showAlert("请输入6位邮政编码");
			return false;
		}
		return true;
	}

	/**
	 * Writes each detail into its own preference file under a key ending in the trading account,
	 * so each account keeps separate saved details.
	 */
	private void setJGInfo()
	{
		PreferenceHelper.putString(getContext(),"sb_xd_jgkh_frxm","sb_key_xd_jgkh_frxm" + weituoAccount,customerinfo.legalPersonName);
		PreferenceHelper.putString(getContext(),"sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm"+ weituoAccount,customerinfo.agentName);
		PreferenceHelper.putString(getContext(),"sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj"+ weituoAccount,customerinfo.agentPhone);
		PreferenceHelper.putString(getContext(),"sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm"+ weituoAccount,customerinfo.agentIdNumber);
		PreferenceHelper.putString(getContext(),"sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx"+ weituoAccount,customerinfo.agentIdType);
	}
	/**
	 * Reads the same keys setJGInfo writes; any entry not yet saved becomes "".
	 */
	private void getJGInfo()
	{
		String frxm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + weituoAccount);
		String jbrxm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + weituoAccount);
		String jbrsj = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + weituoAccount);
		String jbrzjhm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + weituoAccount);
		String jbrzjlx = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + weituoAccount);
		if(frxm != null)
			customerinfo.legalPersonName = frxm;
		else
			customerinfo.legalPersonName = "";
		if(jbrxm != null)
			customerinfo.agentName = jbrxm;
		else
			customerinfo.agentName = "";
		if(jbrsj != null)
			customerinfo.agentPhone = jbrsj;
		else
			customerinfo.agentPhone = "";
		if(jbrzjhm != null)
			customerinfo.agentIdNumber = jbrzjhm;
		else
			customerinfo.agentIdNumber = "";
		if(jbrzjlx != null)
			customerinfo.agentIdType = jbrzjlx;
		else
			customerinfo.agentIdType = "";
	}
	
	@Override
	public void receive(StuffBaseStruct data) {
		// Control data is handed to the handler, and setCtrlStruct runs there on the handler's
		// thread.
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			Message message=Message.obtain();
			message.what=HANDLER_CTRL_UPDATE;
			message.obj=ctrlStruct;
			mhandler.sendMessage(message);
		}else if(data instanceof StuffTextStruct){
			post(new Runnable() {
				@Override
				public void run() {
					// The dialog is built inside post, so it opens on the UI thread whichever
					// thread delivered the reply.
					showTransferConfirmAlert(data);
				}
			});
		}else if (data instanceof StuffResourceStruct) {
			StuffResourceStruct st = (StuffResourceStruct) data;
			byte[] b = st.getBuffer();
			try {
				// The resource buffer is read as GBK text and parsed as JSON. extend_return.data
				// is Base64 that decodes to gb2312 HTML. If the JSON lacks extend_return,
				// parseHTMlData throws a NullPointerException that the catch below swallows, and
				// the form stays shown.
				String three = parseHTMlData(new String(b,"GBK"));
				// The -1 flags value is passed through to the Base64 decoder unchanged.
				thre = Base64.decode(three, -1);
				four = new String(thre, "gb2312");
				// The decoded text is cut just after the last "</html>", which is 7 characters
				// long, to drop trailing bytes. If the tag is missing, the text is kept whole.
				int index=four.lastIndexOf("</html>");
				if (index >= 0) {
					four=four.substring(0, index+7);
				}
				final String html = four;
				post(new Runnable() {
					@Override
					public void run() {
						// The HTML replaces the form: the scroll view is hidden, and the WebView
						// and agree button appear. With a null base URL the page loads with no
						// origin of its own.
						sv.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						btnAgree.setVisibility(View.VISIBLE);
						webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Linear search for the saved code in zjlbKey. No match, including an empty code, returns 0.
	 */
	private int getSelectedPosition(){
		for (int i=0;i<zjlbKey.length;i++) {
			String s=zjlbKey[i];
			String t=customerinfo.agentIdType;
			if (s.equals(t)) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 显示提示弹框
	 * @param data
	 */
	private void showTransferConfirmAlert(StuffBaseStruct data){
		if(data == null){ 
			return;
		}
		if(data instanceof StuffTextStruct){
			StuffTextStruct cd=(StuffTextStruct)data;
			String title=cd.getCaption();
			String content=cd.getContent();
			final int textid=cd.getId();
			if(content==null)return;
			if(title==null)title="提示:";
			DialogFactory.createConfirmDialog(getContext(), title, content, getResources().getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {
				@Override
				public void onClick(View view, Dialog dialog) {
					if(dialog!=null)dialog.dismiss();
					// Only ids 3092, 3093 and 3094 trigger a follow-up; for any other id, tapping
					// OK just closes the dialog.
					if(textid==3092){//开通
						if (isKsqxxyNoJump) {
							return;
						}
						EQGotoFrameAction type = new EQGotoFrameAction(0,3020);
						EQGotoParam param = new EQGotoParam(0x05,3020);
						type.setParam(param);
						type.setGotoFrameId(3014);
						MiddlewareProxy.executorAction(type);
					}else if(textid==3093){//不开通 
						// Queries the signing user's details and shows their block; the reply then
						// fills it through setCtrlStruct.
						MiddlewareProxy.request(FRAME_ID, PAGE_ID_CASH_SIGNUSER_CHAXUN, getInstanceId(),"");
						signUserInfoLayout.setVisibility(View.VISIBLE);
					}else if(textid==3094){
						// Id 3094 jumps to frame 3040 with the parameter string "|3052".
						EQGotoFrameAction action = new EQGotoFrameAction(0,3040);
						action.setParam(new EQGotoParam(0x05,"|3052"));
						action.setGotoFrameId(3040);
						MiddlewareProxy.executorAction(action);
					}
				}
			}).show();
		}
	}
	
	/**
	 * Returns null for null or empty input, or when the JSON is invalid; otherwise it returns
	 * whatever optString gives for "data".
	 */
	private String parseHTMlData(String data){
		String result = null;
		if(data == null || "".equals(data))return result;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject jsonObject = json.optJSONObject("extend_return");
			result = jsonObject.optString("data");
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Id type labels shown in the spinner; each index pairs with the same index in zjlbKey.
	 */
	public String[] zjlbSp = new String[] { "身份证", "护照号码", "军官证", "士兵证", "回乡证", "户口本",
			"外国护照", "其他证件", "台湾通行证及其他有效旅行证件", "警官证", "解放军文职干部证", "武警文职干部证",
			"武警证", "学员证", "退休证", "港澳台居民身份证","临时身份证", "香港居民身份证","澳门居民身份证", "台湾居民身份证", "外国人永久居留证" };
	/**
	 * Id type codes sent in the sign request and saved to preferences; the code "0" pairs with
	 * 身份证.
	 */
	public String[] zjlbKey = new String[] { "0", "1","2","3", "4", "5", "6", "9","A","B","C","D","E","F","G","H","J","L","M","N","O"};
	/**
	 * Trading account read in init; it is null until init runs.
	 */
	public String weituoAccount;
}
