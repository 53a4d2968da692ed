/*
 * A login panel that checks the typed mobile number against the device's carrier and area before
 * it lets the user submit credentials. onFinishInflate wires the views and reads the carrier and
 * area once from QsInfoManager. Leaving the username field, or pressing login while that field
 * still has focus, creates a CheckUserInfoSPNetWorkClinet, and its receive compares the server's
 * reply with the device values. Three shared flags coordinate the paths: isVerifySuccess gates the
 * login button, isVerifyRecive records that a reply arrived, and hasClickLogin lets receive submit
 * the login itself when the button was pressed first. Login goes through MyAuthNetWorkClientTask,
 * and every UI change is posted to the view's queue.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;

import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.SpInfo;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;

/**
 * 切层登录模块
 * 
 */
public class LoginSP extends LinearLayout implements Component,
		View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener {

	/**
	 * Starts true so the login button is not blocked before any check has run. Every failure path
	 * sets it false, and it is reset to true only when the username field regains focus.
	 */
	public boolean isVerifySuccess = true;
	/**
	 * Set in receive on any reply, even one whose payload has an unexpected type, and cleared when
	 * the username field gains focus. onClick uses it to choose between submitting at once and
	 * deferring the login to receive.
	 */
	public boolean isVerifyRecive = false;
	/**
	 * Set when login is pressed before a reply arrives. receive submits the login after a passing
	 * check and then clears it; an empty password also clears it, so the user must press again.
	 */
	public boolean hasClickLogin = false;

	public EditText userEdit; // 用户名输入框
	public EditText passEdit; // 密码输入框
	public TextView error_info_tip;
	public ImageView spImage;
	public Button registerButton;
	public Button loginButton;
	public Button forgetPasswordButton;
	public Button jumpButton;

	/**
	 * Cast from the view's context in init, so inflating this view under any other context type
	 * throws ClassCastException.
	 */
	public LoginAndRegisterActivity activity;
	public MyAuthNetWorkClientTask authNetWorkClientTask;

	public StringBuffer requestMsg;
	/**
	 * Snapshot taken at inflate time; receive compares the server's carrier and area against these
	 * fields and never refreshes them.
	 */
	public String sp;
	public String sp_area;
	public String sp_area_name;

	public static final String ChinaTelecom = "ChinaTelecom";
	public static final String ChinaMobile = "ChinaMobile";
	public static final String ChinaUnicom = "ChinaUnicom";

	public LoginSP(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginSP(Context context) {
		super(context);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		error_info_tip = (TextView) findViewById(R.id.error_info_tip);
		spImage = (ImageView) findViewById(R.id.img1);
		SpInfo spInfo = QsInfoManager.getSpInfo();
		sp = spInfo.sp; // sp信息
		sp_area = spInfo.spArea; // 地域信息
		sp_area_name = spInfo.spAreaName; // 地域名称信息

		userEdit = (EditText) findViewById(R.id.edit_username_signin);
		// The area name is substituted into the resource template, so the hint names the device's
		// own region.
		String hint = StringUtils2.format(
				getContext().getResources().getString(
						R.string.sp_account_input), sp_area_name);
		userEdit.setHint(hint);
		userEdit.setOnFocusChangeListener(this);
		passEdit = (EditText) findViewById(R.id.edit_password_signin);
		passEdit.setOnFocusChangeListener(this);

		registerButton = (Button) findViewById(R.id.btn_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		forgetPasswordButton = (Button) findViewById(R.id.btn_forget_password);
		jumpButton = (Button) findViewById(R.id.btn_close);

		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		jumpButton.setOnClickListener(this);

		userEdit.setOnTouchListener(this);
		passEdit.setOnTouchListener(this);

		// Assigns activity, which onClick and MyAuthNetWorkClientTask use to change pages and to
		// close.
		init();
	}

	private void init() {
		activity = (LoginAndRegisterActivity) getContext();
	}

	/*
	 * 登录请求
	 */
	public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask {

		/**
		 * The credentials are kept on the task so that request() can build the payload from them
		 * later.
		 */
		public String t_username;
		public String t_password;

		public MyAuthNetWorkClientTask(String t_username, String t_password) {
			this.t_username = t_username;
			this.t_password = t_password;
		}

		/**
		 * The flag argument is ignored; the call always issues the same background request with
		 * fixed arguments.
		 */
		public void AuthGotoPageForNet(int flag) {
			MiddlewareProxy.requestInBackGround(2201,
					-1, -1, 1, "", false);
		}

		@Override
		public void onAuthSuccess() {
			// The base success handling runs first, then the host activity is closed.
			super.onAuthSuccess();
			activity.close();
		}

		@Override
		public boolean showDialogInfo(String tip) {

			// The activity's return value is passed back unchanged.
			return activity.showTipDialog(tip);
		}

		@Override
		public void request() {
			// Builds the payload from the credentials captured at construction and hands it to
			// sendLoginRequest.
			sendLoginRequest(getRequestStr(t_username, t_password));
		}

		/**
		 * The target instance is the instanceId inherited from AuthNetWorkClientTask, since
		 * neither this class nor LoginSP declares it.
		 */
		private void sendLoginRequest(String requestStr) {

			// 发送切层登录请求
			MiddlewareProxy.request(2054, 1001, instanceId, requestStr);

		}

	}

	/**
	 * Returns CRLF-separated key=value lines. For username abc and password x the result is
	 * ctrlcount=2, ctrlid_0=34338, ctrlvalue_0=abc, ctrlid_1=34339, ctrlvalue_1=x, reqctrl=4304.
	 * requestMsg is replaced on each call and keeps the last payload.
	 */
	private String getRequestStr(String username, String pwd) {
		requestMsg = new StringBuffer();

		requestMsg.append("ctrlcount=2\r\nctrlid_0=34338").append("\r\n").append("ctrlvalue_0=").append(username).append("\r\n").append("ctrlid_1=34339").append("\r\n").append("ctrlvalue_1=").append(pwd).append("\r\n").append("reqctrl=4304");
		return requestMsg.toString();
	}

	/**
	 * 切层登录设备用户信息请求,对手机号码进行校验
	 */
	public class CheckUserInfoSPNetWorkClinet implements DataReceiver {
		/**
		 * Stays -1 when registration throws QueueFullException, because the exception is only
		 * printed. receive still passes this id to unregister.
		 */
		public int instanceid;

		/**
		 * Registration happens in the constructor, so each check needs a new instance.
		 */
		public CheckUserInfoSPNetWorkClinet() {
			int instanceId = -1;
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e1) {

				e1.printStackTrace();
			}
			instanceid = instanceId;
		}

		@Override
		public void request() {

		}

		public void requestCheckUserInfoSP(boolean isFocus) {

		}

		/**
		 * Unregisters first, so an instance handles a single reply. A buffer that is not a
		 * StuffResourceStruct, or that parses to something other than StuffLevelOneNewsStruct,
		 * only sets isVerifyRecive and leaves isVerifySuccess as it was.
		 */
		@Override
		public void receive(StuffBaseStruct stuffBase) {
			InstanceRegistry.unregister(instanceid);
			isVerifyRecive = true;
			if (stuffBase instanceof StuffResourceStruct) {
				StuffResourceStruct struct = (StuffResourceStruct) stuffBase;
				ByteArrayInputStream in = new ByteArrayInputStream(struct
						.getBuffer());
				DataStruct reqData = StuffParser.parseStream(null, in);
				if (reqData instanceof StuffLevelOneNewsStruct) {
					StuffLevelOneNewsStruct data = (StuffLevelOneNewsStruct) reqData;
					// Only the first value of each key is used.
					String code = data.getData("code")[0];
					// 用户手机号未注册,code是－１
					if ("-1".equals(code)) {
						isVerifySuccess = false;
						post(new Runnable() {
							@Override
							public void run() {
								error_info_tip.setVisibility(View.VISIBLE);
								error_info_tip
										.setText(getContext()
												.getResources()
												.getString(
														R.string.sp_account_not_register));
								spImage.setVisibility(View.VISIBLE);
								spImage.setImageResource(R.drawable.sp_error);
							}
						});

						return;
					}

					String mobile = data.getData("ckmobile")[0];
					String mobile_sp = data
							.getData("ckmobile_sp")[0];
					String mobile_area = data
							.getData("ckmobile_area")[0];

					// 根据校验信息mobile是否为空判断用户手机号是否注册
					if (mobile != null && !"".equals(mobile)) {
						// 设备用户信息匹配
						if (mobile_sp != null && !"".equals(mobile_sp)) {

							// A device carrier of "0" accepts any carrier. Otherwise mobile_sp must
							// equal sp, and a null sp counts as a mismatch.
							if (!"0".equals(sp) && !mobile_sp.equals(sp)) {
								visibleErrorSpOrArea();

								return;
							}

							// The area is checked only when the device has one. For example,
							// sp_area "21" with an empty mobile_area fails, and so does
							// mobile_area "22". An empty sp_area lets any reply area pass.
							if (sp_area != null && !"".equals(sp_area)) {

								if (mobile_area != null
										&& !"".equals(mobile_area)) {

									if (!mobile_area.equals(sp_area)) {
										visibleErrorSpOrArea();

										return;
									}
								} else {
									visibleErrorSpOrArea();

									return;
								}
							}

							// Carrier and area both matched: the success icon is posted and the
							// shared UserInfo is filled.
							isVerifySuccess = true;
							post(new Runnable() {
								@Override
								public void run() {
									spImage.setVisibility(View.VISIBLE);
									spImage.setImageResource(R.drawable.sp_success);
								}
							});

							UserInfo userInfo = MiddlewareProxy.getUserInfo();
							userInfo.setMobile(mobile);
							// The reply's carrier goes into the ssoToken slot and its area into
							// the userAlias slot of UserInfo.
							userInfo.setSsoToken(mobile_sp);
							userInfo.setUserAlias(mobile_area);

							// 如果当前是没有校验手机号码时登录的，再次验证通过后，需要进行登录操作
							if (hasClickLogin) {
								// A deferred login reads both fields when the reply arrives, not
								// when the button was pressed.
								String username = userEdit.getText().toString();

								String password = passEdit.getText()
										.toString();
								if (password == null || "".equals(password)) {
									visiblePasswordIsNull();
									hasClickLogin = false;
									return;
								}
								authNetWorkClientTask = new MyAuthNetWorkClientTask(
										username, password);
								MiddlewareProxy
										.submitAuthNetWorkClientTask(authNetWorkClientTask);

								invisibleTip();
								hasClickLogin = false;
							}

						} else {
							// A mobile number with an empty carrier in the reply is treated as an
							// unsupported carrier.
							visibleErrorSpOrArea();

						}

					} else {
						// An empty or null mobile in the reply shows the same not-registered
						// message as code -1.
						isVerifySuccess = false;
						post(new Runnable() {
							@Override
							public void run() {
								error_info_tip.setVisibility(View.VISIBLE);
								error_info_tip
										.setText(getContext()
												.getResources()
												.getString(
														R.string.sp_account_not_register));
								spImage.setVisibility(View.VISIBLE);
								spImage.setImageResource(R.drawable.sp_error);
							}
						});
					}

				}
			}
		}

		/**
		 * Formats the unsupported message with the device's area name and sets isVerifySuccess
		 * false at once, before the UI update runs.
		 */
		private void visibleErrorSpOrArea() {
			isVerifySuccess = false;
			post(new Runnable() {
				@Override
				public void run() {
					error_info_tip.setVisibility(View.VISIBLE);
					String errorinfo = StringUtils2.format(
							getContext().getResources().getString(
									R.string.sp_account_not_support),
							sp_area_name);
					error_info_tip.setText(errorinfo);
					spImage.setVisibility(View.VISIBLE);
					spImage.setImageResource(R.drawable.sp_error);
				}
			});
		}

	}

	/**
	 * Each button branch sets stepName, and the behavior is recorded once at the end. The login
	 * branch returns early on several paths and records its own entry only for an empty username
	 * or password. Any exception is caught and printed.
	 */
	@Override
	public void onClick(View v) {

		try {
			UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy
					.getUserBehaviorInstance();
			String stepName = null;
			// 跳转到注册页面
			if (v == registerButton) {
				hideSoftKeyboard();
				stepName = "login.register";
				activity.gotoPage(R.layout.page_sms_register_sp, 0);
			}

			// 登录
			if (v == loginButton) {
				// A failed check blocks login until the username field is focused again, which
				// resets the flag.
				if (!isVerifySuccess) {
					return;
				}
				// 输入框仍有焦点时先校验手机号码
				else {
					// While the username field keeps focus, onFocusChange has not yet run its
					// check, so checkMobilePhonenumber does it here. Login continues only when a
					// check was started.
					if (userEdit.hasFocus()) {
						if (!checkMobilePhonenumber()) {
							return;
						}
					}
				}

				stepName = "login.login";
				String username = userEdit.getText().toString();
				if (username == null || "".equals(username)) {
					visibleUserNameIsNull();

					if (userBehaviorInstance != null) {
						userBehaviorInstance.saveBehavior(stepName, 1,
								UserBehaviorAnalysis.getActimeTime());
					}

					return;
				}

				String password = passEdit.getText().toString();

				// With a reply already in, login is submitted directly. With no reply, the attempt
				// is marked pending for receive.
				if (isVerifyRecive) {
					if (isVerifySuccess) {
						if (password == null || "".equals(password)) {
							visiblePasswordIsNull();
							if (userBehaviorInstance != null) {
								userBehaviorInstance.saveBehavior(stepName, 1,
										UserBehaviorAnalysis.getActimeTime());
							}
							return;
						}
						authNetWorkClientTask = new MyAuthNetWorkClientTask(
								username, password);
						MiddlewareProxy
								.submitAuthNetWorkClientTask(authNetWorkClientTask);

						invisibleTip();
					}
				}
				// 用户采用不校验手机号码点击登录进行登录操作
				else {
					hasClickLogin = true;
					new CheckUserInfoSPNetWorkClinet()
							.requestCheckUserInfoSP(false);
				}
			}

			// 跳转到忘记密码页面
			if (v == forgetPasswordButton) {
				hideSoftKeyboard();
				stepName = "login.forget_password";
				activity.gotoPage(R.layout.page_sms_register_sp, 0);
			}

			if (v == jumpButton) {
				stepName = "login.jump_button";
				activity.close();
			}
			// stepName stays null only for a view other than the four buttons.
			if (userBehaviorInstance != null) {
				userBehaviorInstance.saveBehavior(stepName, 1,
						UserBehaviorAnalysis.getActimeTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when a non-empty value passes StringUtils4.isMobileNumber and a check is
	 * started. An empty value shows the username prompt; a malformed one, such as 12345, sets
	 * isVerifySuccess false and shows the error icon. Both false cases also post a focus clear.
	 */
	private boolean checkMobilePhonenumber() {
		String mobilePhonenumber = userEdit.getText().toString();
		if (mobilePhonenumber == null || "".equals(mobilePhonenumber)) {
			visibleUserNameIsNull();
		} else {
			if (StringUtils4.isMobileNumber(mobilePhonenumber)) {
				new CheckUserInfoSPNetWorkClinet()
						.requestCheckUserInfoSP(true);
				return true;
			} else {
				// 用户手机号码错误
				isVerifySuccess = false;
				post(new Runnable() {

					@Override
					public void run() {
						error_info_tip.setVisibility(View.VISIBLE);
						error_info_tip
								.setText(getContext()
										.getResources()
										.getString(
												R.string.sp_account_error_info));
						spImage.setVisibility(View.VISIBLE);
						spImage.setImageResource(R.drawable.sp_error);
					}
				});
			}
		}
		myClearFocus();
		return false;
	}

	/**
	 * Changes only the tip text and leaves isVerifySuccess and the icon as they were.
	 */
	private void visibleUserNameIsNull() {
		post(new Runnable() {
			@Override
			public void run() {
				error_info_tip.setVisibility(View.VISIBLE);
				error_info_tip.setText(getContext().getResources().getString(
						R.string.alert_username_str));
			}
		});
	}

	/**
	 * Both fields lose focus before the prompt is shown.
	 */
	private void visiblePasswordIsNull() {
		myClearFocus();
		post(new Runnable() {
			@Override
			public void run() {
				error_info_tip.setVisibility(View.VISIBLE);
				error_info_tip.setText(getContext().getResources().getString(
						R.string.alert_password_str));
			}
		});
	}

	/**
	 * Hides the tip area.
	 */
	private void invisibleTip() {
		post(new Runnable() {
			@Override
			public void run() {
				error_info_tip.setText(getContext().getResources().getString(
						R.string.alert_password_str));
				error_info_tip.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Posted, so the clear runs on the UI thread after the current handler returns.
	 */
	private void myClearFocus() {
		post(new Runnable() {

			@Override
			public void run() {
				userEdit.clearFocus();
				passEdit.clearFocus();
			}
		});
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {

	}

	@Override
	public int OnNotifyProcess(String processParam) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController tabPage) {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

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
	public void onActivity() {

	}

	/**
	 * Leaving the username field starts a check, and an empty field is ignored. Entering it clears
	 * both verification flags and hides the tip and icon, so the next check starts fresh. Focusing
	 * the password field hides the tip only when verification passed, so a carrier or area error
	 * stays visible.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == userEdit) {
			if (!hasFocus) {
				String mobilePhonenumber = userEdit.getText().toString();
				if (mobilePhonenumber == null || "".equals(mobilePhonenumber)) {
					return;
				} else {
					if (StringUtils4.isMobileNumber(mobilePhonenumber)) {
						new CheckUserInfoSPNetWorkClinet()
								.requestCheckUserInfoSP(true);
					} else {
						// 用户手机号码错误
						isVerifySuccess = false;
						post(new Runnable() {

							@Override
							public void run() {
								error_info_tip.setVisibility(View.VISIBLE);
								error_info_tip
										.setText(getContext()
												.getResources()
												.getString(
														R.string.sp_account_error_info));
								spImage.setVisibility(View.VISIBLE);
								spImage.setImageResource(R.drawable.sp_error);
							}
						});
					}
				}
			} else {
				isVerifyRecive = false;
				isVerifySuccess = true;
				post(new Runnable() {
					@Override
					public void run() {
						error_info_tip.setVisibility(View.INVISIBLE);
						spImage.setVisibility(View.INVISIBLE);

					}
				});
			}
		} else if (v == passEdit) {
			if (hasFocus) {
				if (isVerifySuccess) {
					invisibleTip();
				}
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is recorded, so one tap gives one behavior entry per field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy
					.getUserBehaviorInstance();
			String stepName = null;
			if (v == userEdit) {
				stepName = "login.user";
			}
			if (v == passEdit) {
				stepName = "login.pass";
			}
			if (userBehaviorInstance != null) {
				userBehaviorInstance.saveBehavior(stepName, 1,
						UserBehaviorAnalysis.getActimeTime());
			}
		}
		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		return false;
	}

	/**
	 * Hides the soft keyboard through each field's window token, using HIDE_NOT_ALWAYS. Null
	 * fields are skipped.
	 */
	private void hideSoftKeyboard() {
		if (userEdit != null) {
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					userEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (passEdit != null) {
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					passEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
