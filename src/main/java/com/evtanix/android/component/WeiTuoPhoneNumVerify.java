/*
 * Runs a phone-number verification screen placed before trade login. Tapping the register button
 * checks that the typed number has eleven digits, builds a six-digit code and sends the number and
 * code in an SMS request through MiddlewareProxy, then starts a countdown that keeps the button
 * disabled. The reply comes back through receive(), is passed to MHandler and parsed by
 * ConfirmCodeXmlHandler into retCode. A ret code of 0 stores the number/code pair in
 * phoneNumManager and sets hasRecAuthCode. The login button then checks the typed code against
 * that store, counts failed tries in preferences, and on a match submits a
 * PhoneNumVerifyClientTask and goes to the login frame, either at once or after auth succeeds,
 * depending on isVerify.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.WeiTuoVerifyPhoneNumManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.HexinApplication;
import com.weldera.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 与登陆页面类似，用于手机号验证
 *
 */
public class WeiTuoPhoneNumVerify extends LinearLayout implements Component,
		DataReceiver, View.OnClickListener, ComponentContainer {
	/**
	 * PAGEID is the page id of the SMS code request, and PAGEIDAUTH is the page id of the auth
	 * request in sendLoginRequest. FRAMEID is the frame id of both requests.
	 */
	public static final int PAGEID = 1101;
	public static final int PAGEIDAUTH = 1001;
	public static final int FRAMEID = 2020;

	public static final int REGISTER_PAGEID = 739;
	/**
	 * Stays -1 until InstanceRegistry.register succeeds in init, and keeps -1 if the registry
	 * queue is full. It is passed along with the SMS code request.
	 */
	public int instanceid = -1;
	public Button loginButton;
	public Button registerButton;
	public EditText userEdit;
	public EditText passEdit;
	public TextView openAccount;
	public TextView loginNotice;
	public String regButtonStr;
	public String retMsg;
	/**
	 * Created in init, so messages posted from receive() are handled on the thread that ran
	 * onFinishInflate.
	 */
	public MHandler mHandler;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	/* 验证码请求字符串 */
	public static final String GAIN_AUTH_CODE_REQ_STR = "Host=wt_sms\nUrl=verify?reqtype=wt_confirm_code&phone=%s&code=%s";
	/**
	 * Written by xmlHandle while a reply is parsed and set back to -1 after every success. A value
	 * of 0 therefore comes only from the reply just parsed.
	 */
	public int retCode = -1; // 返回码
	/**
	 * ConfirmCodeXmlHandler reads the code attribute of a ret element, but only while it is inside
	 * a wt_confirm_code element.
	 */
	public static final String WT_CONFIRM_CODE = "wt_confirm_code";
	public static final String RET = "ret";
	public static final String CODE = "code";

	/** 获取验证码按钮禁用的总秒数 */
	public int totalTime;

	/** 获取验证码按钮剩余的禁用秒数 */
	public int remainTime;

	/** 当前用户输入的手机号 */
	public String user_name = null;

	/** 验证码 */
	public String authCode = null;

	/**
	 * Verification tries left. It is reloaded from preferences (default 6) on each failed login
	 * and saved back after it is decremented.
	 */
	public int registerTime = 6;

	/** 是否已经获取验证码 */
	public Boolean hasRecAuthCode = false;

	/**
	 * Created once in init and reused for every reply. The SAX handler writes its result into this
	 * view's retCode rather than returning it.
	 */
	public WeiTuoVerifyPhoneNumManager phoneNumManager;
	public SAXParser parser;
	public ConfirmCodeXmlHandler xmlHandle;

	/** 是否在认证成功之后才跳转到交易登录界面 */
	public boolean isVerify = false;

	/**
	 * Replaced by a new task on every successful code check.
	 */
	public PhoneNumVerifyClientTask phoneNumVerifyClientTask;
	/**
	 * Runs the countdown: callback posts itself to this handler once a second.
	 */
	public Handler handler = new Handler();
	/**
	 * Shows the seconds left on the register button and re-enables it at zero. With totalTime 3,
	 * the runs at 0 s, 1 s and 2 s show "(3)", "(2)" and "(1)", and the run at 3 s restores the
	 * plain label.
	 */
	public Runnable callback = new Runnable() {

		@Override
		public void run() {
			if (0 == remainTime) {
				registerButton.setText(regButtonStr);
				registerButton.setEnabled(true);
				// Stops re-posting here, so the countdown ends only when remainTime reaches
				// exactly 0.
				registerButton.setTextColor(getResources().getColor(R.color.black));
			} else {
				String temp = regButtonStr + "(" + remainTime + ")";
				registerButton.setText(temp);
				remainTime--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** handler用于更新界面内容 */
	public static final int HANDLER_TEXT_UPDATE = 1;
	public static final int HANDLER_RESOURCE_UPDATE = 2;

	/**
	 * Dispatches on msg.what, which is set in receive(). Any other what value is ignored.
	 */
	public class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TEXT_UPDATE:
				handleTextStruct((StuffTextStruct) msg.obj);
				break;
			case HANDLER_RESOURCE_UPDATE:
				handleResStruct((StuffResourceStruct) msg.obj);
				break;

			}
		}

	}

	/**
	 * Only the superclass is set up here; the child views and helpers are looked up in init()
	 * after inflation.
	 */
	public WeiTuoPhoneNumVerify(Context context) {
		super(context);
	}

	public WeiTuoPhoneNumVerify(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning null gives this page no custom title.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	/**
	 * 解析验证码请求返回的XML数据
	 */
	private void handleResStruct(StuffResourceStruct resource) {
		// Only resources of type 4 are parsed. Any other type is dropped without a dialog.
		if (resource.getType() == 4) {
			// The bytes are decoded and re-encoded with the same platform default charset before
			// they reach the parser.
			String memroryContent = new String(resource.getBuffer());
			ByteArrayInputStream memory = new ByteArrayInputStream(
					memroryContent.getBytes());
			try {
				// Parse errors are only logged, so the retCode check below still runs with
				// whatever value the handler left.
				parser.parse(memory, xmlHandle);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (retCode == 0) {
				retCode = -1;
				retMsg = "请求成功，请校验短信中验证码";
				// Stores the number and code that were set when the request was sent, so a later
				// verify() can compare the user's input against them.
				phoneNumManager.save(user_name, authCode, false);
				hasRecAuthCode = true;
				showMsgDialog(0, retMsg);
			} else {
				// Uses a generic retry message when retMsg is null or empty.
				if (null == retMsg || "".equals(retMsg)) {
					retMsg = "验证码获取失败，请重试";
				}
				showMsgDialog(0, retMsg);
			}

			// Clearing these after every reply means a second reply for the same request finds no
			// number or code to save.
			user_name = null;
			authCode = null;
			retMsg = null;
		}
	}

	/**
	 * 以对话框显示文本数据
	 */
	private void handleTextStruct(StuffTextStruct textStruct) {
		// A null text struct shows no dialog.
		if (textStruct != null) {
			showMsgDialog(0, textStruct.getContent());
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public int OnNotifyProcess(String type) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController ctr) {

	}

	/**
	 * 处理获取验证码、登录和开户按钮的点击
	 */
	@Override
	public void onClick(View v) {
		// Any exception thrown during click handling is caught here and only logged.
		try {
			// The custom keyboard is hidden on every click. Focus is cleared only when the click
			// was not on one of the two edit fields.
			mSoftKeyboard.hideKeyboard();
			if (v != userEdit && v != passEdit) {
				myClearFocus();
			}
			if (v == registerButton) {
				String tempText = userEdit.getText().toString();
				// Without a network, this returns silently: no dialog, no request and no
				// countdown.
				if (!HXNetworkManager.isNetworkAvailable()) {
					return;
				}
				// Anything other than exactly eleven digits gets the username alert.
				if (!checkMobilePhonenumber(tempText)) {
					showMsgDialog(
							0,
							getContext()
									.getResources()
									.getString(com.evtanix.plat.android.R.string.alert_username_null_qs_new));
					return;
				}
				user_name = tempText;
				// Each of the six loop passes appends one digit from 0 to 9 as text, so leading
				// zeros are kept, for example "047193".
				authCode = "";
				SecureRandom random = new SecureRandom();
				for (int i = 0; i < 6; i++) {
					authCode += random.nextInt(10);
				}
				// In ignore-auth mode the random code is replaced by a fixed one.
				if (MiddlewareProxy.isIgnoreAuthMode()) {
					authCode = "000000";
				}
				// The number and code fill the two %s slots of the wt_sms request.
				String registerString = String.format(GAIN_AUTH_CODE_REQ_STR,
						tempText, authCode);
				MiddlewareProxy.request(FRAMEID, PAGEID, instanceid,
						registerString);
				// Disabled and greyed before the first countdown tick; callback re-enables it when
				// remainTime reaches 0.
				registerButton.setEnabled(false);
				registerButton.setTextColor(Color.GRAY);
				remainTime = totalTime;
				handler.post(callback);

			}
			if (v == loginButton) {
				// hasRecAuthCode is set only after a reply with ret code 0.
				if (hasRecAuthCode) {
					// Reads the number from the field at login time, because user_name is already
					// cleared once the reply has been handled.
					String tempName = userEdit.getText().toString();
					if (tempName == null || "".equals(tempName)) {
						showMsgDialog(
								0,
								getContext()
										.getResources()
										.getString(
												com.evtanix.plat.android.R.string.alert_username_null_qs_new));
						return;
					}

					String tempPass = passEdit.getText().toString();
					if (tempPass == null || "".equals(tempPass)) {
						showMsgDialog(
								0,
								getContext()
										.getResources()
										.getString(com.evtanix.plat.android.R.string.input_auth_code_first));
						return;
					}
					// On a match with isVerify false, navigation happens at once and auth is
					// submitted as well. With isVerify true, navigation waits for onAuthSuccess.
					boolean flag = phoneNumManager.verify(tempName, tempPass);
					if (flag) {
						if (!isVerify) {
							gotoWeituoLogin();
						}
						requestAuthNetWork(tempName, tempPass);

					} else {
						// Example: a stored 6 becomes 5 and the dialog reports 5 tries left. A
						// stored 1 becomes 0, which resets the count to 6, blanks the stored code
						// for this number and asks for a new code.
						registerTime = PreferenceHelper.getInt(
								getContext(),
								"_sp_wt_phone_number_remain_times",
								"_key_wt_phone_number_remain_times", 6);
						registerTime--;
						if (registerTime > 0) {
							showMsgDialog(
									0,
									String.format(
											getContext()
													.getResources()
													.getString(
															com.evtanix.plat.android.R.string.remain_verify_time),
											"" + registerTime));
						} else {

							registerTime = 6;
							hasRecAuthCode = false;
							// Overwrites the stored code for this number with an empty string and
							// clears hasRecAuthCode, so the user must request a code again.
							phoneNumManager.save(tempName, "", false);
							showMsgDialog(
									0,
									getContext()
											.getResources()
											.getString(com.evtanix.plat.android.R.string.get_auth_code_first));
						}
						// Saved in both branches, so the count survives the view being recreated.
						PreferenceHelper.putInt(
								getContext(),
								"_sp_wt_phone_number_remain_times",
								"_key_wt_phone_number_remain_times",
								registerTime);
					}
				} else {
					// Without a received code, this only checks that the number is not empty
					// before asking the user to request a code.
					String tempName = userEdit.getText().toString();
					if (tempName == null || "".equals(tempName)) {
						showMsgDialog(
								0,
								getContext()
										.getResources()
										.getString(
												com.evtanix.plat.android.R.string.alert_username_null_qs_new));
						return;
					}
					showMsgDialog(
							0,
							getContext()
									.getResources()
									.getString(com.evtanix.plat.android.R.string.get_auth_code_first));
				}
			}
			// Starts an account-opening activity by class name inside this app's package, with
			// license and identity extras. FLAG_ACTIVITY_NEW_TASK is needed because it is started
			// from the application context, not from an activity.
			if (v == openAccount) { // 开户流程
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"License",
						"YURITjRFd0p1MDhxNnFKRE1reWpRL0VqK0pIZytVTFU1TFRKcVdhSWVCRFdGVWc0Vm5EczAxalI0TW9BRERSN09teExLbUVDSyt2aVJWMkh0dHAzMStSc2lGUGg5S3lNREhpK29SYkFsSm9PSkxLaHg1UXk1alZxZjNINDVDSzZ2c1N5UUYvdjFpS3VGREIvVWVlQzhDVGVSTVVrbTdxN3UrSVZBckhMODhZPXsiaWQiOjEsInR5cGUiOiJwcm9kdWN0IiwicGFja2FnZSI6WyJjb20uaGV4aW4ucGxhdC5hbmRyb2lkLkd1b0ppblpYR1NlY3VyaXR5Il0sImFwcGx5bmFtZSI6WyLlhajog73ooYwiXSwicGxhdGZvcm0iOjJ9");
				intent.putExtra("LN_organizationName", "exampleorg");
				intent.putExtra("LN_countryName", "cn");
				intent.putExtra(
						"LN_pkcs9_emailAddress",
						getResources().getString(com.evtanix.plat.android.R.string.tztkh_email_kaihu));
				intent.setClassName(
						((HexinApplication) getContext()
								.getApplicationContext()).getPackageName(),
						"com.zztzt.gjsckh.android.app.MainActivity");
				HexinApplication.getHxApplication().getApplicationContext()
						.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用正则表达式验证手机号
	 */
	private boolean checkMobilePhonenumber(String phoneNum) {
		// Null or empty input is rejected before the regex is compiled.
		if (phoneNum == null || phoneNum.length() == 0) {
			return false;
		}
		// Anchored at both ends, and \d matches only ASCII 0-9 by default, so the whole input must
		// be exactly eleven digits.
		Pattern cur_pattern = Pattern
				.compile("^\\d{11}$");
		Matcher cur_matcher = cur_pattern.matcher(phoneNum);
		if (cur_matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void showMsgDialog(int type, String msg) {
		// A notice dialog whose single confirm button only dismisses it.
		new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.global_bg));
		userEdit = (EditText) findViewById(com.evtanix.plat.android.R.id.edit_username_qs_new);
		userEdit.setOnClickListener(this);
		userEdit.setHintTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_light_color));
		userEdit.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
		passEdit = (EditText) findViewById(com.evtanix.plat.android.R.id.edit_password_qs_new);
		passEdit.setOnClickListener(this);
		passEdit.setHintTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_light_color));
		passEdit.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
		registerButton = (Button) findViewById(com.evtanix.plat.android.R.id.btn_register_qs_new);
		loginButton = (Button) findViewById(com.evtanix.plat.android.R.id.btn_login_qs_new);
		registerButton.setOnClickListener(this);
		openAccount = (TextView) findViewById(com.evtanix.plat.android.R.id.open_account);
		openAccount.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		Resources resources = getContext().getResources();
		regButtonStr = resources
				.getString(com.evtanix.plat.android.R.string.button_register_get_authcode);
		// The disable time comes from a string resource through parseInt; a non-numeric value
		// makes init throw.
		totalTime = Integer.parseInt(resources
				.getString(com.evtanix.plat.android.R.string.button_register_disable_time));
		loginNotice = (TextView) findViewById(com.evtanix.plat.android.R.id.login_notice);
		// Only the exact string "false" hides the notice. INVISIBLE keeps its layout space.
		if (!isShowLoginNotice()) {
			loginNotice.setVisibility(View.INVISIBLE);
		}
		phoneNumManager = new WeiTuoVerifyPhoneNumManager(getContext());
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		mHandler = new MHandler();
		// isVerify becomes true only when this configuration digit reads 1.
		if (MiddlewareProxy.getFunctionManager().getCharDigit(
				"wt_login_is_phone_num_verify", 2, 0) == 1) {
			isVerify = true;
		}
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		xmlHandle = new ConfirmCodeXmlHandler();
		initSoftKeyBoard();
		// Touching the view's background hides the keyboard. Returning false leaves the touch
		// unconsumed.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSoftKeyboard.hideKeyboard();
				return false;
			}
		});
	}

	/**
	 * Both edit fields are registered with one shared keyboard instance, whose IME actions are
	 * routed to handleOnImeActionEvent.
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinkeyboardlistener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			@Override
			public void onHexinImeAction(int actionId, View view) {
				handleOnImeActionEvent(actionId, view);
			}
		};

		mSoftKeyboard.setHexinListener(hexinkeyboardlistener);

		HexinCommonSoftKeyboard.EditState usernameEditState = new HexinCommonSoftKeyboard.EditState(userEdit, 9);
		mSoftKeyboard.registerEditState(usernameEditState);

		HexinCommonSoftKeyboard.EditState passwordEditState = new HexinCommonSoftKeyboard.EditState(passEdit, 9);
		mSoftKeyboard.registerEditState(passwordEditState);
	}

	/**
	 * The IME action on the number field moves focus to the code field and fires a code request.
	 * The action on the code field fires login.
	 */
	private void handleOnImeActionEvent(int actionId, View view) {
		if (view == userEdit) {
			passEdit.requestFocus();
			registerButton.performClick();
		} else if (view == passEdit) {
			mSoftKeyboard.hideKeyboard();
			loginButton.performClick();
		}
	}

	@Override
	public void onRemove() {
		// The keyboard is released and dropped once the component is removed.
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data != null) {
			Message msg = Message.obtain();
			if (data instanceof StuffResourceStruct) {
				msg.what = HANDLER_RESOURCE_UPDATE;
				msg.obj = data;
				mHandler.sendMessage(msg);
			} else if (data instanceof StuffTextStruct) {
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void request() {

	}

	/**
	 * Keeps inConfirmCode true between the start and end tags of wt_confirm_code, so only ret
	 * elements nested inside it set retCode.
	 */
	public class ConfirmCodeXmlHandler extends DefaultHandler {
		public Boolean inConfirmCode = false;

		// 不解析外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			// Every external entity resolves to empty input, so nothing outside the document is
			// fetched.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);
			if (WT_CONFIRM_CODE.equals(localName)) {
				inConfirmCode = false;
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			if (WT_CONFIRM_CODE.equals(localName)) {
				inConfirmCode = true;
			}
			// For example, <wt_confirm_code><ret code="0"/></wt_confirm_code> sets retCode to 0,
			// and a non-numeric code sets it to -1.
			if (inConfirmCode && RET.equals(localName)) {
				for (int ii = 0; ii < attributes.getLength(); ii++) {
					if (CODE.equals(attributes.getLocalName(ii))) {
						String temp = attributes.getValue(ii);
						try {
							retCode = Integer.parseInt(temp);
						} catch (NumberFormatException ex) {
							retCode = -1;
							ex.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * 根据输入的信息申请登录
	 *
	 */
	public class PhoneNumVerifyClientTask extends AuthNetWorkClientTask {

		/**
		 * The number and code that were checked in onClick, used to build the auth request.
		 */
		public String t_username;
		public String t_password;

		public PhoneNumVerifyClientTask(String username, String password) {
			t_username = username;
			t_password = password;
		}

		@Override
		public void receive(StuffBaseStruct stuffBaseStruct) {
			super.receive(stuffBaseStruct);
		}

		@Override
		public void request() {
			if (t_password != null && "" != t_password) {
				sendLoginRequest(getRequestStr(t_username, t_password));
			}
		}

		@Override
		public void onAuthSuccess() {
			super.onAuthSuccess();
			if (isVerify) {
				gotoWeituoLogin();
			}
		}

		/**
		 * 将请求信息发送给服务器
		 */
		private void sendLoginRequest(String requestStr) {
			// instanceId belongs to the task itself, not to the outer view's instanceid.
			MiddlewareProxy.request(FRAMEID, PAGEIDAUTH, instanceId,
					requestStr);
		}

	}

	private void requestAuthNetWork(String name, String password) {
		// Each call creates a fresh task and hands it to the middleware, which is expected to call
		// request() and the auth callbacks.
		phoneNumVerifyClientTask = new PhoneNumVerifyClientTask(name, password);
		MiddlewareProxy.submitAuthNetWorkClientTask(phoneNumVerifyClientTask);
	}

	/**
	 * 跳转到交易登录界面
	 *
	 */
	private void gotoWeituoLogin() {
		// Builds a go-to-frame action for frame 2602, marks it not to run on the UI thread, and
		// passes it to the middleware executor.
		EQGotoFrameAction ga = new EQGotoFrameAction(0, 2602);
		ga.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(ga);
	}

	private boolean isShowLoginNotice() {
		String tipConfig = getContext().getResources().getString(
				com.evtanix.plat.android.R.string.isshow_notice);
		// Returns false only for the exact string "false"; null, empty or any other value shows
		// the notice.
		if (tipConfig == null || "".equals(tipConfig)
				|| !"false".equals(tipConfig))
			return true;
		else
			return false;
	}

	private void myClearFocus() {
		// Clearing focus is posted so that it runs after the current event has been handled.
		this.post(new Runnable() {
			@Override
			public void run() {
				userEdit.clearFocus();
				passEdit.clearFocus();

			}
		});
	}

	// 组装字符串
	private String getRequestStr(String name, String anthCode) {
		// Example: name 13800000000 and code 123456 give lines for ctrlcount=2, ctrlid_0=34338,
		// ctrlvalue_0=13800000000, ctrlid_1=34339 and ctrlvalue_1=123456, each ending in CRLF,
		// then reqctrl=4304 with no trailing CRLF.
		StringBuffer requestBuffer = new StringBuffer();
		requestBuffer.append("ctrlcount=2\r\n");
		requestBuffer.append("ctrlid_0=" + 34338);
		requestBuffer.append("\r\n");
		requestBuffer.append("ctrlvalue_0=" + name);
		requestBuffer.append("\r\n");
		requestBuffer.append("ctrlid_1=" + 34339);
		requestBuffer.append("\r\n");
		requestBuffer.append("ctrlvalue_1=" + anthCode);
		requestBuffer.append("\r\n");
		requestBuffer.append("reqctrl=" + 4304);
		return requestBuffer.toString();
	}

	@Override
	public void onBackground() {
		// Going to the background clears field focus and dismisses the custom keyboard.
		myClearFocus();
		mSoftKeyboard.dismissKeyboard();

	}

	// 菜单
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returning false leaves menu items to other handlers.
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		// Keeps the bottom bar visible on this page.
		return true;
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
}
