/*
 * Registration form: it checks the name, password, confirmation, phone number and verification
 * code, then sends control-id/value requests through the middleware. SendCodeRequest asks for an
 * SMS code and starts CountdownTask, which ticks once a second on uiHandler and keeps the code
 * button disabled until the count reaches 0. RegisterRequest submits the form, and an empty text
 * reply starts RequestTask, which logs in with the new name and password; on success it stores the
 * auto-login flag and opens the main screen. The nested classes read and write this view's private
 * fields only through the static accessors, and parseResponse fills resultCode and resultMsg from
 * an XML reply.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;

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

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.InstanceRegistry;
import unnamed.PreferenceUtil;
import unnamed.RuntimeParam;
import unnamed.Response;
import unnamed.StuffBaseStruct;

public class GJNormalRegister extends LinearLayout implements View.OnClickListener,
	PageLifecycle3, ColumnCallback {
	public static final String TAG = "GJNormalRegiste";
	public static final String TAG_RET = "ret";
	public static final String TAG_CODE = "code";
	public static final String TAG_MSG = "msg";
	/**
	 * Each request pairs one of these page ids with a frame: 1007 registration and 739 code
	 * request use FRAMEID, and 1001 login uses LOGIN_FRAMEID.
	 */
	public static final int PAGEID = 1007;
	public static final int LOGIN_PAGEID = 1001;
	public static final int AUTHCODE_PAGEID = 739;
	public static final int FRAMEID = 2003;
	public static final int LOGIN_FRAMEID = 2054;
	/**
	 * Countdown length, parsed from a string resource in onFinishInflate; a resource that is not a
	 * number throws there.
	 */
	private int countdownSeconds;
	/**
	 * Seconds left on the code button; set to countdownSeconds when a code is requested and
	 * lowered by one on each tick.
	 */
	private int remainingSeconds;
	/**
	 * Holds the text of the request built most recently by any of the request classes.
	 */
	private StringBuffer buffer;
	private Button getCodeButton;
	private LoginAndRegisterActivity activity;
	private Button backButton;
	private EditText nameEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView agreementText;
	private Button submitButton;
	/**
	 * Default label until onFinishInflate replaces it from resources; the countdown appends "(n)"
	 * to it.
	 */
	private String getCodeText = "获取验证码";
	/**
	 * The login task submitted after the last successful registration.
	 */
	private RequestTask pendingTask;
	/**
	 * Set by parseResponse from the code attribute; unlike resultMsg it is not cleared before each
	 * parse.
	 */
	private int resultCode;
	private String resultMsg;
	/**
	 * Created while the view is constructed, so countdown ticks run on that thread's looper.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * One instance for the view's lifetime; CountdownTask posts itself again for each tick.
	 */
	private final Runnable countdownTask = new CountdownTask(this);
	
	public GJNormalRegister(Context context) {
		super(context);
	}
	
	public GJNormalRegister(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	public int OnNotifyProcess(String arg0) {
		return 0;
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
	public void onClick(View view) {
		if (view == backButton) {
			// Going back sends nothing.
			activity.goBack();
		} else if (view == getCodeButton) {
			String cellphone = phoneEdit.getText().toString();
			// The number is checked before any request, and the tip uses the same title resource
			// as the submit checks.
			if (!(isValidPhone(cellphone))) {
				activity.showTipDialog(2131296471, 2131297166);
			} else {
				new SendCodeRequest(this, cellphone).request();
			}
		} else if (view == submitButton) {
			String nickName = nameEdit.getText().toString();
			// The checks run in form order and stop at the first failure, each with its own
			// message resource.
			if (nickName == null || "".equals(nickName)) {
				activity.showTipDialog(2131296471, 2131297163);
				return;
			}
			
			String originalPassword = passwordEdit.getText().toString();
			if (originalPassword == null || "".equals(originalPassword)) {
				activity.showTipDialog(2131296471, 2131297164);
				return;
			}
			
			String comfirmPassword = confirmEdit.getText().toString();
			// The confirmation must equal the password exactly; an empty confirmation against a
			// non-empty password stops here.
			if (comfirmPassword == null
				|| !originalPassword.equals(comfirmPassword)) {
				activity.showTipDialog(2131296471, 2131297165);
				return;
			}
			
			String cellphone = phoneEdit.getText().toString();
			if (!(isValidPhone(cellphone))) {
				activity.showTipDialog(2131296471, 2131297166);
				return;
			}
			
			String authCode = codeEdit.getText().toString();
			if (authCode == null || "".equals(authCode)) {
				activity.showTipDialog(2131296471, 2131297167);
				return;
			}
			
			// All five fields are sent as typed, the confirmation included.
			new RegisterRequest(this, nickName, originalPassword,
				comfirmPassword, authCode, cellphone).request();
		} else if (view == agreementText) {
			// The agreement page is opened through the activity.
			activity.gotoPage(2130903256, 0);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The hosting context must be a LoginAndRegisterActivity, or this cast throws
		// ClassCastException.
		activity = (LoginAndRegisterActivity) getContext();
		backButton = (Button) findViewById(2131100238);
		backButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(2131100252);
		passwordEdit = (EditText) findViewById(2131100253);
		confirmEdit = (EditText) findViewById(2131100254);
		phoneEdit = (EditText) findViewById(2131100255);
		codeEdit = (EditText) findViewById(2131100257);
		agreementText = (TextView) findViewById(2131100258);
		// The agreement label is underlined by wrapping its string resource in <u> tags and
		// parsing the result as HTML.
		agreementText.setText(Html.fromHtml(new StringBuilder().append("<u>")
			.append(
				getContext().getResources()
					.getString(2131296617)).append("</u>")
			.toString()));
		agreementText.setOnClickListener(this);
		getCodeButton = (Button) findViewById(2131100256);
		getCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(2131100259);
		submitButton.setOnClickListener(this);
		Resources res = getContext().getResources();
		getCodeText = res.getString(2131296914);
		countdownSeconds = Integer.parseInt(res.getString(2131296921));
	}
	
	@Override
	public void onForeground() {
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onRemove() {
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}
	
	@Override
	public void unlock() {
	}
	
	@Override
	public void receive(Response response) {
	}
	
	@Override
	public void request() {
	}
	
	public void showDialogInfo(String message) {
		activity.showTipDialog(message);
	}
	
	private boolean isValidPhone(String cellphone) {
		if (cellphone == null || cellphone.length() == 0) {
			return false;
		}
		// Exactly 11 digits starting with 1: "10000000000" passes, while "1000000000" (10 digits)
		// and "20000000000" fail.
		String regexp = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(cellphone);
		return matcher.matches();
	}
	
	// Reads the code and msg attributes of the <ret> element; the reader is always closed.
	private void parseResponse(Reader reader) {
		// Cleared first, so a reply without a msg attribute leaves no old message; resultCode
		// keeps its last value.
		resultMsg = null;
		try {
			String tagName;
			int attributeCount;
			int i;
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = xppf.newPullParser();
			xpp.setInput(reader);
			int parserEvent = xpp.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					if (TAG_RET.equals(tagName)) {
						attributeCount = xpp.getAttributeCount();
						// A <ret> element without attributes only breaks out of the switch, and
						// parsing goes on with the next event.
						if (attributeCount <= 0) {
							break;
						}
						for (i = 0; i < attributeCount; i++) {
							String name = xpp.getAttributeName(i);
							// Attribute names match in any case, such as "Code" or "MSG"; a code
							// that is not a number throws NumberFormatException, which none of the
							// catches below handle, though finally still closes the reader.
							if (TAG_CODE.equals(name.toLowerCase())) {
								int code = Integer.parseInt(xpp
									.getAttributeValue(i));
								resultCode = code;
							} else if (TAG_MSG.equals(name.toLowerCase())) {
								String msg = xpp.getAttributeValue(i);
								resultMsg = msg;
							}
						}
					}
					break;
				default:
					break;
				}
				parserEvent = xpp.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IO, XML or time format failure clears the message, so the caller shows no dialog.
			resultMsg = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			resultMsg = null;
		} catch (TimeFormatException e) {
			e.printStackTrace();
			resultMsg = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// Accessors used by the helper classes outside this package.
	
	public static void parseResponseFor(GJNormalRegister register, Reader reader) {
		register.parseResponse(reader);
	}
	
	public static RequestTask setPendingTask(GJNormalRegister register, RequestTask task) {
		register.pendingTask = task;
		return task;
	}
	
	public static StringBuffer setBuffer(GJNormalRegister register, StringBuffer value) {
		register.buffer = value;
		return value;
	}
	
	public static int decrementRemainingSeconds(GJNormalRegister register) {
		// Returns the value from before the decrement.
		return register.remainingSeconds--;
	}
	
	public static int getCountdownSeconds(GJNormalRegister register) {
		return register.countdownSeconds;
	}
	
	public static Button getCodeButtonFor(GJNormalRegister register) {
		return register.getCodeButton;
	}
	
	public static String getCodeTextFor(GJNormalRegister register) {
		return register.getCodeText;
	}
	
	public static Runnable getCountdownTask(GJNormalRegister register) {
		return register.countdownTask;
	}
	
	public static int getRemainingSeconds(GJNormalRegister register) {
		return register.remainingSeconds;
	}
	
	public static int setRemainingSeconds(GJNormalRegister register, int value) {
		register.remainingSeconds = value;
		return value;
	}
	
	public static Handler getUiHandler(GJNormalRegister register) {
		return register.uiHandler;
	}
	
	public static RequestTask getPendingTask(GJNormalRegister register) {
		return register.pendingTask;
	}
	
	public static StringBuffer getBuffer(GJNormalRegister register) {
		return register.buffer;
	}
	
	public static String getResultMsg(GJNormalRegister register) {
		return register.resultMsg;
	}
	
	public static LoginAndRegisterActivity getActivity(GJNormalRegister register) {
		return register.activity;
	}

	/**
	 * Once a second on the UI handler: the first tick disables and greys the code button, each tick
	 * shows the seconds left, and at 0 the label and the button come back.
	 */
	public static class CountdownTask implements Runnable {
		private final GJNormalRegister register;
		
		public CountdownTask(GJNormalRegister register) {
			this.register = register;
		}
		
		@Override
		public void run() {
			Button button = getCodeButtonFor(register);
			// True only on the first tick, because the count starts equal to countdownSeconds.
			if (getRemainingSeconds(register) == getCountdownSeconds(register)) {
				button.setEnabled(false);
				button.setTextColor(Color.GRAY);
			}
			// A countdown of 0 disables the button and enables it again on the same tick.
			if (getRemainingSeconds(register) == 0) {
				button.setText(getCodeTextFor(register));
				button.setEnabled(true);
				button.setTextColor(Color.BLACK);
				return;
			}
			// With a 60-second countdown the label shows (60), (59) and so on down to (1); the
			// tick after that finds 0 and restores the button about 60 seconds after the first
			// tick.
			button.setText(getCodeTextFor(register) + "(" + getRemainingSeconds(register) + ")");
			decrementRemainingSeconds(register);
			getUiHandler(register).postDelayed(this, 1000);
		}
	}
	
	/**
	 * Asks for an SMS verification code for the phone number and starts the button countdown right
	 * after sending; the XML reply's msg is shown to the user.
	 */
	public static class SendCodeRequest implements ColumnCallback {
		private final GJNormalRegister register;
		private final String cellphone;
		
		public SendCodeRequest(GJNormalRegister register, String cellphone) {
			this.register = register;
			this.cellphone = cellphone;
		}
		
		@Override
		public void request() {
			StringBuffer request = setBuffer(register, new StringBuffer());
			// One control: id 34346 carries the phone number, the same id RegisterRequest uses for
			// it.
			request.append("ctrlcount=1\r\n").append("ctrlid_0=34346").append("\r\n")
				.append("ctrlvalue_0=").append(cellphone);
			MiddlewareProxy.request(FRAMEID, AUTHCODE_PAGEID, InstanceRegistry.registerQuietly(this),
				request.toString());
			// The countdown starts as soon as the request is sent, whether a reply arrives or not.
			setRemainingSeconds(register, getCountdownSeconds(register));
			getUiHandler(register).post(getCountdownTask(register));
		}
		
		@Override
		public void receive(Response response) {
			if (response instanceof StuffResourceStruct) {
				StuffResourceStruct struct = (StuffResourceStruct) response;
				// Only XML replies (type 4) carry the <ret code msg> answer.
				if (struct.getType() == 4) {
					try {
						// The bytes are decoded as GBK; getBytes() and InputStreamReader then both
						// use the platform default charset, so the text comes through the round
						// trip unchanged.
						String text = new String(struct.getBuffer(), "gbk");
						parseResponseFor(register, new InputStreamReader(
							new ByteArrayInputStream(text.getBytes())));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Any msg that comes back, success or error, is shown; the code attribute is
					// not checked here.
					if (getResultMsg(register) != null) {
						register.showDialogInfo(getResultMsg(register));
					}
				}
			}
		}
	}
	
	/**
	 * Sends the registration; a non-empty text reply is shown, an empty one means success and logs
	 * in with the name and password just registered.
	 */
	public static class RegisterRequest implements ColumnCallback {
		private final GJNormalRegister register;
		private final String nickName;
		private final String password;
		private final String confirmPassword;
		private final String authCode;
		private final String cellphone;
		
		public RegisterRequest(GJNormalRegister register, String nickName, String password,
			String confirmPassword, String authCode, String cellphone) {
			this.register = register;
			this.nickName = nickName;
			this.password = password;
			this.confirmPassword = confirmPassword;
			this.authCode = authCode;
			this.cellphone = cellphone;
		}
		
		@Override
		public void request() {
			StringBuffer request = setBuffer(register, new StringBuffer());
			// Five controls in order, each written as ctrlid_n and ctrlvalue_n lines: name 34340,
			// password 34341, confirmation 34342, verification code 34347 and phone 34346.
			request.append("ctrlcount=5\r\n")
				.append("ctrlid_0=34340").append("\r\n").append("ctrlvalue_0=").append(nickName)
				.append("\r\n").append("ctrlid_1=34341").append("\r\n").append("ctrlvalue_1=").append(password)
				.append("\r\n").append("ctrlid_2=34342").append("\r\n").append("ctrlvalue_2=").append(confirmPassword)
				.append("\r\n").append("ctrlid_3=34347").append("\r\n").append("ctrlvalue_3=").append(authCode)
				.append("\r\n").append("ctrlid_4=34346").append("\r\n").append("ctrlvalue_4=").append(cellphone);
			MiddlewareProxy.request(FRAMEID, PAGEID, InstanceRegistry.registerQuietly(this), request.toString());
		}
		
		@Override
		public void receive(Response response) {
			// Only text replies are handled; replies of any other type are ignored.
			if (response instanceof StuffTextStruct) {
				String content = ((StuffTextStruct) response).getContent();
				// A null or empty text reply is taken as a successful registration.
				if (content != null && !"".equals(content)) {
					register.showDialogInfo(content);
				} else {
					// setPendingTask returns the task it stores, so the same task is both kept in
					// pendingTask and submitted.
					MiddlewareProxy.submitAuthNetWorkClientTask(setPendingTask(register,
						new RequestTask(register, nickName, password)));
				}
			}
		}
	}
	
	/**
	 * Automatic login right after a successful registration; on success auto login is remembered
	 * and the main screen opens.
	 */
	public static class RequestTask extends AuthNetWorkClientTask {
		private final GJNormalRegister register;
		private final String userName;
		private final String password;
		
		public RequestTask(GJNormalRegister register, String userName, String password) {
			this.register = register;
			this.userName = userName;
			this.password = password;
		}
		
		@Override
		public void request() {
			StringBuffer request = setBuffer(register, new StringBuffer());
			// Three controls: 34349 set to "T", then the user name under 34338 and the password
			// under 34339, followed by reqctrl=4304.
			request.append("ctrlcount=3\r\n")
				.append("ctrlid_0=34349\r\nctrlvalue_0=T").append("\r\n").append("ctrlid_1=34338")
				.append("\r\n").append("ctrlvalue_1=").append(userName)
				.append("\r\n").append("ctrlid_2=34339")
				.append("\r\n").append("ctrlvalue_2=").append(password)
				.append("\r\n").append("reqctrl=4304");
			// Uses the inherited instanceId instead of registering through InstanceRegistry as the
			// other requests do.
			MiddlewareProxy.request(LOGIN_FRAMEID, LOGIN_PAGEID, instanceId, request.toString());
		}
		
		@Override
		public void onAuthSuccess() {
			super.onAuthSuccess();
			LoginAndRegisterActivity activity = getActivity(register);
			// The flag is stored before the finishing check, so auto login is remembered even when
			// the activity is already closing and no screen opens.
			PreferenceUtil.putBoolean(activity, "_sp_guojin_login", "_key_guojin_autologin", true);
			if (activity.isFinishing()) {
				return;
			}
			// Opens the main activity first and only then closes this one.
			activity.startActivity(new Intent(activity, Hexin.class));
			activity.close();
		}
	}
}
