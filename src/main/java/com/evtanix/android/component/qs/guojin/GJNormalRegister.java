/*
 * Registration screen that validates the entered username, password, confirmation, eleven-digit
 * phone number and verification code, then sends them as a numbered control-id/value text request
 * through MiddlewareProxy. A separate inner request asks for a verification code, starts a
 * once-per-second countdown on the code button and shows the msg attribute of the ret element in
 * the XML reply. When the registration reply carries empty text, an auth task logs in with the
 * same username and password, stores an auto-login preference and opens the Hexin activity. The
 * inner request objects share the outer requestMsg, resultMsg and countdown fields, and the view
 * lookups in onFinishInflate must run before any click is handled.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.StuffBaseStruct;

public class GJNormalRegister extends LinearLayout implements Component, OnClickListener, DataReceiver {
	
	public static final String TAG = "GJNormalRegiste";
	/**
	 * 标题栏返回按钮
	 * */
	public Button btnBack ;
	/**
	 * 用户手机号码 
	 * */
	public EditText etPhoneNum ;
	/**
	 * 用户名
	 * */
	public EditText etUsername ;
	/**
	 * 密码 
	 * */
	public EditText etPassword ;
	/**
	 * 密码确认
	 * */
	public EditText etPasswordConfig ;
	/**
	 * 验证码 
	 * */
	public EditText etAuthCode ;
	/**
	 * 免责声明 
	 * */
	public TextView tvDiscliamer;
	/**
	 * 获取验证码按钮
	 * */
	public Button btnGetAuthCode   ;
	/**
	 * 注册提交按钮
	 * */
	public Button btnSubmit ;
	
	/**
	 * Element and attribute names that parserXML matches when reading the verification-code reply.
	 */
	public static final String TAG_RET = "ret" ;
	public static final String TAG_MSG = "msg";
	public static final String TAG_CODE = "code" ;
	
	/**
	 * 获取验证码按钮文字
	 * */
	public String regButtonStr = "获取验证码";
	
	/**
	 * totalTime is read from a string resource in onFinishInflate; remainTime counts down from it
	 * in callback once per second, and reaching 0 re-enables the code button.
	 */
	public int totalTime;
	public int remainTime;

	/**
	 * Set from getContext() in onFinishInflate; used for dialogs, navigation, starting activities
	 * and closing after login.
	 */
	public LoginAndRegisterActivity activity ;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this view; callback updates the button through it.
	 */
	public Handler handler = new Handler() ;
	/**
	 * 标识registe请求
	 * */
	public static final int FRAMEID = 2003 ;
	public static final int PAGEID = 1007 ;
	
	public static final int LOGIN_FRAMEID = 2054 ;
	public static final int LOGIN_PAGEID = 1001 ;
	/**
	 * 标识AuthCode请求
	 * */
	public static final int AUTHCODE_PAGEID = 739 ; 
	/*
	 * 验证码请求结果提示 
	 * */
	public String resultMsg ;
	/**
	 * 自动登录请求
	 * */
	public MyAuthNetWorkClientTask authNetWorkClientTask ;
	
	/**
	 * Each request builder in the inner classes replaces this with a new buffer, so it holds only
	 * the most recently built request text.
	 */
	public StringBuffer requestMsg ;
	
	public GJNormalRegister(Context context) {
		super(context);
	}

	public GJNormalRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The Component and DataReceiver callbacks of the outer view do nothing; network traffic goes
	 * through the inner request objects, which register themselves separately.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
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
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public int OnNotifyProcess(String message) {
		// Reports 0 whatever the message is.
		return 0 ;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		
	}

	@Override
	public void request() {
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The hosting context must be a LoginAndRegisterActivity, or this cast throws
		// ClassCastException.
		activity = (LoginAndRegisterActivity) getContext() ;
		
		btnBack = (Button) findViewById(R.id.btn_title_back) ;
		btnBack.setOnClickListener(this);
		
		etUsername = (EditText) findViewById(R.id.et_reg_username);
		etPassword = (EditText) findViewById(R.id.et_reg_password) ;
		etPasswordConfig = (EditText) findViewById(R.id.et_reg_password_config);
		etPhoneNum = (EditText) findViewById(R.id.et_reg_phonenum) ;
		etAuthCode = (EditText) findViewById(R.id.et_authcode) ;
		
		tvDiscliamer = (TextView) findViewById(R.id.tv_disclaimer) ;
		// Wraps the statement text in underline tags so Html.fromHtml renders it underlined;
		// tapping it opens the disclaimer page.
		tvDiscliamer.setText(Html.fromHtml("<u>" + 
				getContext().getResources().getString(R.string.system_config_statement) + "</u>"));
		tvDiscliamer.setOnClickListener(this);
		
		btnGetAuthCode = (Button) findViewById(R.id.btn_getauthcode) ;
		btnGetAuthCode.setOnClickListener(this);
		
		btnSubmit = (Button) findViewById(R.id.btn_reg_submit) ;
		btnSubmit.setOnClickListener(this);
		
		Resources res = getContext().getResources() ;
		regButtonStr = res.getString(R.string.button_register_getPwd);
		// parseInt throws NumberFormatException if the resource is not a plain integer; callback
		// uses the value as the countdown length in one-second steps.
		totalTime = Integer.parseInt(res.getString(R.string.button_register_disable_time));
		
	} 

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the views found in onFinishInflate.
		if (v == btnBack) {
			activity.back() ;
		} else if (v  ==  btnGetAuthCode) {
			String phoneNum = etPhoneNum.getText().toString() ;
			if(!checkMobilePhonenumber(phoneNum)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_phone_error);
				return ;
			}
			
			// A new request object is made per tap; its request registers it for the reply and
			// starts the countdown.
			DataReceiver gjRegister = new GetAuthCodeRequest(phoneNum) ;
			gjRegister.request();
		} else if (v == btnSubmit ) {
			// Checks run in this order: username, password, confirmation, phone, code; the first
			// failure shows a dialog and returns, so nothing is sent until every check passes.
			String username = etUsername.getText().toString() ;
			if (username == null || "".equals(username)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_username_error);
				return ;
			}
			
			String password = etPassword.getText().toString() ;
			if (password == null || "".equals(password)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_password_error);
				return ;
			} 
			
			String configPW = etPasswordConfig.getText().toString() ;
			// The confirmation must equal the password exactly, including case; an empty password
			// has already been rejected above.
			if (configPW == null || !password.equals(configPW) ) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_password_config_error);
				return ;
			}
			
			String phoneNum = etPhoneNum.getText().toString() ;
			if (!checkMobilePhonenumber(phoneNum)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_phone_error);
				return ;
			}  
			
			String authcode = etAuthCode.getText().toString() ;
			if (authcode == null || "".equals(authcode)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, 
						R.string.guojin_alert_registe_authcode_error);
				return ;
			}
			
			// configPW is sent too, as the third control value.
			RegisterRequest registerRequest = new RegisterRequest(username, 
					password, configPW,	authcode,	phoneNum)  ;
			registerRequest.request();
			
		} else if (v == tvDiscliamer) {
			activity.gotoPage(R.layout.page_guojin_disclaimer, 0);
		}
	}
	
	public final Runnable callback = new Runnable() {
		@Override
		public void run() {
			// The first run, right after request sets remainTime to totalTime, greys and disables
			// the button so no second code request can start during the countdown.
			if (remainTime == totalTime) {
				btnGetAuthCode.setEnabled(false);
				btnGetAuthCode.setTextColor(Color.GRAY);
			}
			
			// With totalTime 60, runs show (60) down to (1) one second apart; the 61st run finds
			// 0, restores label and color, and stops reposting. If totalTime is 0, the first run
			// disables the button and then re-enables it at once.
			if (remainTime == 0) {
				btnGetAuthCode.setText(regButtonStr);
				btnGetAuthCode.setEnabled(true);
				btnGetAuthCode.setTextColor(Color.BLACK);
				return ;
			}
			
			btnGetAuthCode.setText(regButtonStr+ "(" + remainTime + ")");
			remainTime-- ;
			handler.postDelayed(this, 1000);
		}
	};
	

	/*
	 * method: checkMobilePhonenumber, Description: 验证手机号码为是否合法 
	 * */ 
	 private boolean checkMobilePhonenumber(String Mobilephonenumber) { 
		 if (Mobilephonenumber == null || Mobilephonenumber.length() == 0) { 
			 return false; 
		 }
		 // Accepts exactly eleven digits and nothing else: 12345678901 passes, while 10 or 12
		 // digits, spaces or a leading plus sign fail.
		 Pattern p = Pattern.compile("^\\d{11}$");
		 Matcher m = p.matcher(Mobilephonenumber); 
		 return m.matches(); 
	 }
	 
	 /**
	  * Holds one registration attempt; its receive chooses between showing the server's text and
	  * starting automatic login.
	  */
	 public class RegisterRequest implements DataReceiver {
		 public String t_username ;
		 public String t_password ;
		 public String t_password_config ;
		 public String t_authcode ;
		 public String t_phonenum ;
		 
		 public RegisterRequest(String username, String password, 
				 String passwordConfig, String authcode,String phonenum ) {
			 this.t_username = username ;
			 this.t_password = password ;
			 this.t_password_config = passwordConfig ;
			 t_authcode = authcode ;
			 t_phonenum = phonenum ;
		 }
		 
		private  String getRegisterRequestStr() { 
			requestMsg = new StringBuffer();  
			// Produces ctrlcount=5, then for each i from 0 to 4 a ctrlid_i line and a ctrlvalue_i
			// line, separated by CRLF with none at the end; the values are username, password,
			// confirmation, code and phone in that order.
			requestMsg.append("ctrlcount=5\r\n")
			.append("ctrlid_0=34340").append("\r\n").append("ctrlvalue_0=").append(t_username)
			.append("\r\n").append("ctrlid_1=34341").append("\r\n").append("ctrlvalue_1=").append(t_password)
			.append("\r\n").append("ctrlid_2=34342").append("\r\n").append("ctrlvalue_2=").append(t_password_config)
			.append("\r\n").append("ctrlid_3=34347").append("\r\n").append("ctrlvalue_3=").append(t_authcode)
			.append("\r\n").append("ctrlid_4=34346").append("\r\n").append("ctrlvalue_4=").append(t_phonenum);
			
			return requestMsg.toString() ;
		}     
		
		/**
		 * 获取实例ID
		 * @return int
		 * */
		public int getInstanceId() {
			// Stays -1 when the registry queue is full; request still sends with that id.
			int instanceId = -1 ;
			try {
				instanceId = InstanceRegistry.register(this) ;
			} catch (QueueFullException e) {
				e.printStackTrace(); 
			} 
			return instanceId;
		}
		 
		@Override
		public void request() {
			String registerRequest = getRegisterRequestStr() ;
			
			// Uses the register page under the shared frame id; the reply is delivered to this
			// object's receive.
			MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), registerRequest);
		}

		@Override
		public void receive(StuffBaseStruct data) {
			if (data instanceof StuffTextStruct) {
				String content = ((StuffTextStruct) data).getContent() ;
				// Non-empty text is shown to the user as a message; empty text is taken as success
				// and starts login with the same credentials. Replies that are not StuffTextStruct
				// are ignored.
				if (content != null && !"".equals(content)) {
					showDialogInfo(content);
				} else { 
					// Kept in the outer field so the task stays referenced after this request
					// object is done.
					authNetWorkClientTask = new MyAuthNetWorkClientTask(t_username, t_password) ;
					MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
				}
					
			}
		}
		 
	 }
	 
	 public void showDialogInfo(String info) {
		 activity.showTipDialog(info);
	 }
	
	 public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask {
		 public String userName ;
		 public String password ;
		 public MyAuthNetWorkClientTask(String username , String password) {
			 userName = username ;
			 this.password = password ;
		 }
		 
		 private String getLoginRequestStr(String username, String password) {
			 requestMsg = new StringBuffer();
			 // Builds three controls (a fixed T value, then username and password) followed by a
			 // reqctrl line, CRLF-separated with no trailing CRLF.
			 requestMsg.append("ctrlcount=3\r\n")
			 .append("ctrlid_0=34349\r\nctrlvalue_0=T").append("\r\n").append("ctrlid_1=34338")
			 .append("\r\n") .append("ctrlvalue_1=").append(username)
			 .append("\r\n").append("ctrlid_2=34339")
			 .append("\r\n").append("ctrlvalue_2=").append(password)
			 .append("\r\n").append("reqctrl=4304");   
			return requestMsg.toString()  ;
		}
		 
		 
		public void AuthGotoPageForNet(int pageId) {
			
			// Sends a fixed background request; pageId is not used.
			MiddlewareProxy.requestInBackGround(2201, -1, -1, 1, "", false);
		}
		
		@Override 
		public void onAuthSuccess() {
			super.onAuthSuccess();
			
           // The auto-login flag is stored before the finishing check, so it is saved even when no
           // new activity is started.
           PreferenceHelper.putBoolean(getContext(), "_sp_guojin_login", "_key_guojin_autologin", true);
			
			if(activity.isFinishing())
				return ;
			
			Intent intent = new Intent(getContext(), Hexin.class);
			activity.startActivity(intent);
			activity.close();
		}
		
		@Override
		public void request() {
			 
			String login = getLoginRequestStr(userName, password) ;
			// Sends the login text under the login frame and page ids rather than the registration
			// ones.
			MiddlewareProxy.request(LOGIN_FRAMEID, LOGIN_PAGEID, instanceId, login);
		}
	 }
	 
	 /**
	  * Requests a verification code for one phone number; the reply is parsed by parserXML into
	  * resultMsg.
	  */
	 public class GetAuthCodeRequest implements DataReceiver {
		 
		 public String t_phonenum ;
		 
		 public GetAuthCodeRequest(String phoneNum) {
			 t_phonenum = phoneNum ;
		 }
		 
		private  String getAuthCodeRequestStr() { 
			requestMsg = new StringBuffer();  
			requestMsg.append("ctrlcount=1\r\n")
			.append("ctrlid_0=34346").append("\r\n").append("ctrlvalue_0=").append(t_phonenum);
			
			return requestMsg.toString() ;
		}     
		
		/**
		 * 获取实例ID
		 * @return int
		 * */
		public int getInstanceId() {
			int instanceId = -1 ;
			try {
				instanceId = InstanceRegistry.register(this) ;
			} catch (QueueFullException e) {
				e.printStackTrace(); 
			} 
			return instanceId;
		}
		 
		@Override
		public void request() {
			String authcodeRequest = getAuthCodeRequestStr() ;
			
			// The countdown starts straight after sending, without waiting for a reply.
			MiddlewareProxy.request(FRAMEID, AUTHCODE_PAGEID, getInstanceId(), authcodeRequest);
			remainTime = totalTime ;
			handler.post(callback);
		}

		@Override
		public void receive(StuffBaseStruct data) {
			if(data instanceof StuffResourceStruct){
					StuffResourceStruct struct  = (StuffResourceStruct)data;
					// Only resource replies of type 4 are parsed; other types and other struct
					// kinds are ignored.
					if(struct.getType() == 4){
						byte[] buffer =  struct.getBuffer();
						String str;
						try {
							// The buffer is decoded as GBK, then re-encoded and read back with the
							// platform default charset, so the parser receives the decoded
							// characters.
							str = new String(buffer,"gbk");
							Logger2.log(TAG, str);
							ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes());
							InputStreamReader reader = new InputStreamReader(inputStream);
							parserXML(reader);
						} catch (UnsupportedEncodingException e) { 
							e.printStackTrace();
						}    
						// Nothing is shown when parsing failed or found no msg.
						if (resultMsg != null) {
							showDialogInfo(resultMsg);
						}
					}
				} 
		}
	 }
	 
	 /**
	  * Takes the msg attribute (name compared case-insensitively) of any ret element into
	  * resultMsg, keeping the last one found. Parse errors leave no earlier value. The reader is
	  * always closed.
	  */
	 private void parserXML(Reader str) {
			// Cleared first so a reply with no msg on a ret element shows nothing in
			// GetAuthCodeRequest.receive.
			resultMsg = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
				XmlPullParser pullParser = factory.newPullParser();
				pullParser.setInput(str);
				int eventType = pullParser.getEventType();
				// Steps event by event until END_DOCUMENT; the START_TAG case falls through to
				// default, which only breaks.
				while(eventType!=XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String nodeName = pullParser.getName() ;
							if (TAG_RET.equals(nodeName)) {
								int attributeCount = pullParser.getAttributeCount() ;
								if (attributeCount > 0 ) {
									for (int i = 0; i < attributeCount ; i++) {
										String attributeName = pullParser.getAttributeName(i) ;
										// Lowercasing lets MSG or Msg match TAG_MSG; it uses the
										// default locale.
										attributeName = attributeName.toLowerCase() ;
										if (TAG_MSG.equals(attributeName)) {
											resultMsg = pullParser.getAttributeValue(i) ;
										}  
									}
								} 
							}
						default: 
						break; 
					}
					eventType = pullParser.next(); 
				}
				
			}  catch (IOException e) {
				} catch (XmlPullParserException e) {
				}  catch (TimeFormatException e) { 
				} finally {
					try {
						if (str !=null) {
							str.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} 
				} 
		}
}
