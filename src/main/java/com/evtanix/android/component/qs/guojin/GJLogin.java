/*
 * Login page that offers two login modes, chosen by a radio group that flips a ViewSwitcher and
 * the isLoginWithPassport flag. A login click validates the fields of the active mode, builds a
 * MyAuthNetWorkClientTask and submits it through MiddlewareProxy. The task's request() builds a
 * CRLF-separated key=value message and sends it with FRAMEID and PAGEID. On success the chosen
 * "remember" options and account name are written to the "_sp_guojin_login" preferences, then the
 * Hexin activity starts and the login activity closes. initCheckBoxs reads the same keys back at
 * inflation. The checkbox listener keeps the passport options consistent: auto-login implies
 * saving the passport.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;

/**
 * 国金登录页
 *
 *
 */
public class GJLogin extends RelativeLayout implements View.OnClickListener, Component, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	/**
	 * Frame and page ids that sendLoginRequest passes with every login request.
	 */
	public static final int FRAMEID = 2054;
	public static final int PAGEID = 1001;

	public Button btnLogin;
	public Button btnRegister;
	public TextView tvForgetZJPwd;

	public EditText etPassportPwd;
	public EditText etCommPwd;
	public EditText etPassport;
	public EditText etAccountZJ;
	public EditText etPasswordZJ;

	public CheckBox cbAccountZJ;
	public CheckBox cbAutoLogin;
	public CheckBox cbPassport;

	public RadioGroup rgLoginType;
	public RadioButton rbAccoutnZJ, currSelectedButton;
	public ViewSwitcher vsLoginType;
	/**
	 * Picks which login method onClick runs and which save method onAuthSuccess runs; set by init
	 * and by the radio listener.
	 */
	public boolean isLoginWithPassport;

	public Button btnTitleLogin;
	public LoginAndRegisterActivity activity;
	public TextView tvForgetPassportPwd;
	public Context mContext;
	/**
	 * Replaced on every login click, so it holds only the most recent task.
	 */
	public MyAuthNetWorkClientTask authNetWorkClientTask;
	
	public static final String TAG = "LoginGJ";
	public static final int WHAT_DIALOG_SHOW = 1;
	public static final int WHAT_DIALOG_DISMISS = 2;
	
	/**
	 * Rebuilt from scratch on each getRequestStr call.
	 */
	public StringBuffer requestMsg;
	/**
	 * 重要数据存储 和本地存储
	 */
	public static final String KEY_ACCOUTN_ZJ = "zijinAccount";
	/**
	 * These keys, in the "_sp_guojin_login" file, are written by the save methods after a
	 * successful login and read by initCheckBoxs.
	 */
	public static final String KEY_PASSPORT = "passport";
	public static final String KEY_PASSPORT_PWD = "passportPwd";
	public static final String KEY_CB_ACCOUNT_ZJ = "cbSaveAccount";
	public static final String KEY_CB_PASSPORT = "cbSavePassport";

	public GJLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GJLogin(Context context) {
		super(context);
	}

	/**
	 * The three-argument constructor sets t_comm_password, and a non-null value makes request()
	 * build the four-field message.
	 */
	public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask {

		public String t_username;
		public String t_password;
		public String t_comm_password;

		public MyAuthNetWorkClientTask(String username, String password) {
			t_username = username;
			t_password = password;
		}

		public MyAuthNetWorkClientTask(String username, String password, String comm_password) {
			t_username = username;
			t_password = password;
			t_comm_password = comm_password;
		}

		@Override
		public void onAuthSuccess() {
			super.onAuthSuccess();
			// isLoginWithPassport is read when success arrives, so it reflects the mode selected
			// at that moment, not at submission.
			if (isLoginWithPassport) {
				savePassportCheckBoxValues();
			} else {
				saveAccountCheckBoxValues();
			}
			// Starting Hexin is skipped when the login activity is already finishing.
			if (!activity.isFinishing()) {
				Intent m_intent = new Intent(mContext, Hexin.class);
				activity.startActivity(m_intent);
				activity.close();
			}
		}

		public void AuthGotoPageForNet(int instanceId) {
			MiddlewareProxy.requestInBackGround(2201, -1, -1, 1, "", false);
		}

		@Override
		public void request() {
			// loginAccountZJ always passes a non-null comm password ("" when blank), so account
			// logins take this branch; passport logins use the two-argument constructor, leave it
			// null and take the else branch.
			if (t_comm_password != null) {
				String request = getRequestStr(t_username, t_password, t_comm_password, null);
				sendLoginRequest(request);
			} else {
				String request = getRequestStr(t_username, t_password);
				sendLoginRequest(request);
			}
		}

		private void sendLoginRequest(String request) {
			// instanceId comes from the base task class.
			MiddlewareProxy.request(FRAMEID, PAGEID, instanceId, request);
		}

		@Override
		public boolean showDialogInfo(String dialogInfo) {

			// Returns whatever the activity's tip dialog call returns.
			return activity.showTipDialog(dialogInfo);
		}

	}
	
	/**
	 * @param userName 用户名
	 * @param password 交易密码
	 * @return 登录请求报文
	 */
	private String getRequestStr(String userName, String password) {
		String request = null;
		// For user "abc" and password "123" the message is three ctrlid/ctrlvalue pairs with flag
		// T, then "reqctrl=4304" with no trailing line break.
		requestMsg = new StringBuffer();
		requestMsg.append("ctrlcount=3").append("\r\n");
		requestMsg.append("ctrlid_0=34349").append("\r\n").append("ctrlvalue_0=T").append("\r\n");
		requestMsg.append("ctrlid_1=34338").append("\r\n").append("ctrlvalue_1=").append(userName).append("\r\n");
		requestMsg.append("ctrlid_2=34339").append("\r\n").append("ctrlvalue_2=").append(password).append("\r\n");
		requestMsg.append("reqctrl=4304");
		request = requestMsg.toString();
		return request;
	}

	/**
	 * @param userName 用户名
	 * @param password 交易密码
	 * @param commPassword 通讯密码
	 * @param dtkl 动态口令
	 * @return 登录请求报文
	 */
	private String getRequestStr(String userName, String password,
			String commPassword, String dtkl) {
		String request = null;
		requestMsg = new StringBuffer();
		// Four pairs with flag Z. The password goes under 34348, and the comm password takes
		// 34339, the id that carries the password in the two-field form.
		requestMsg.append("ctrlcount=4").append("\r\n");
		requestMsg.append("ctrlid_0=34349").append("\r\n").append("ctrlvalue_0=Z").append("\r\n");
		requestMsg.append("ctrlid_1=34338").append("\r\n").append("ctrlvalue_1=").append(userName).append("\r\n");
		requestMsg.append("ctrlid_2=34348").append("\r\n").append("ctrlvalue_2=").append(password).append("\r\n");
		requestMsg.append("ctrlid_3=34339").append("\r\n").append("ctrlvalue_3=").append(commPassword).append("\r\n");
		requestMsg.append("reqctrl=4304").append("\r\n");
		// StringBuffer appends null as the text "null", and loginAccountZJ passes null, so this
		// line reads "dtkl=(null)".
		requestMsg.append("dtkl=").append("(").append(dtkl).append(")");
		request = requestMsg.toString();
		return request;
	}

    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
		init();
	}

    @Override
	public void onClick(View v) {
    	// Any exception from a click handler is caught and printed, so a click never propagates
    	// it.
    	try {
			if (v == btnLogin || v == btnTitleLogin) {
				if (!isLoginWithPassport) {
					loginAccountZJ();
				} else {
					loginPassport();
				}
			} else if (v == btnRegister) {// 注册
				activity.gotoPage(R.layout.page_guojin_register_choice, 0);
			} else if (v == tvForgetZJPwd) {// 账号重置密码
				// For the account mode, "forgot password" only shows a notice; the passport mode
				// opens a reset page.
				activity.showTipDialog(mContext.getResources().getString(R.string.guojin_forget_pwd_notice));
			} else if (v == tvForgetPassportPwd) {// 账号重置密码
				activity.gotoPage(R.layout.page_guojin_forget_passportpassword, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * 资金账号登录
     */
    private void loginAccountZJ(){
    	String zijinAccount = etAccountZJ.getText().toString();
    	// Checks run in order (account, then password), and the first empty field shows its tip
    	// and stops the login.
    	if (zijinAccount == null || "".equals(zijinAccount)) {
    		activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_zijin_account_str);
    		return;
    	}

    	String password = etPasswordZJ.getText().toString();
    	if (password == null || "".equals(password)) {
    		activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_password_str);
    		return;
    	}

		String comm_password = etCommPwd.getText().toString();
		// A blank comm password becomes "", keeping it non-null so the four-field request form is
		// used.
		if (comm_password == null || "".equals(comm_password)) {
			comm_password = "";
		}
		authNetWorkClientTask = new MyAuthNetWorkClientTask(zijinAccount,
				password, comm_password);
		MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * 通行证登录
     */
    private void loginPassport(){
    	String passport = etPassport.getText().toString();
    	if (passport == null || "".equals(passport)) {
    		activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_passport_str);
    		return;
    	}

    	String password = etPassportPwd.getText().toString();
    	if (password == null || "".equals(password)) {
    		activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_password_str);
    		return;
    	}
		authNetWorkClientTask = new MyAuthNetWorkClientTask(passport, password);
		MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * 初始化
     */
	private void init() {
		// mContext must be set before initNaviBar, which reads resources through it.
		mContext = getContext();
		activity = (LoginAndRegisterActivity) getContext();
		initNaviBar();

		//用户登录方式选择
		rgLoginType = (RadioGroup) findViewById(R.id.rg_logintype);
		rbAccoutnZJ = (RadioButton) findViewById(R.id.rb_account_zijin);
		vsLoginType = (ViewSwitcher) findViewById(R.id.vs_logintype);
		// Both lookups are null-checked, so the view still inflates without them; the mode then
		// stays at account login.
		if (vsLoginType != null) {
			vsLoginType.setDisplayedChild(0);
		}
		if (rgLoginType != null) {
			rgLoginType.setOnCheckedChangeListener(this);
			// currSelectedButton must be set before any radio change, because onCheckedChanged
			// dereferences it.
			currSelectedButton = rbAccoutnZJ;
			currSelectedButton.setSelected(true);
			isLoginWithPassport = false;
		}

		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		//资金账号登录
		etAccountZJ = (EditText) findViewById(R.id.et_account_zijin);
		// Gaining focus clears the matching password fields; see onFocusChange.
		etAccountZJ.setOnFocusChangeListener(this);
		cbAccountZJ = (CheckBox) findViewById(R.id.cb_zijinzhanghao);
		etPasswordZJ = (EditText) findViewById(R.id.et_password_zijin);
		etCommPwd = (EditText) findViewById(R.id.et_password_comm);
		tvForgetZJPwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tvForgetZJPwd.setOnClickListener(this);

		//通行证登录
		etPassport = (EditText) findViewById(R.id.et_passport);
		etPassport.setOnFocusChangeListener(this);
		cbPassport = (CheckBox) findViewById(R.id.cb_passport);
		// Only cbPassport and cbAutoLogin get the checkbox listener; cbAccountZJ has none.
		cbPassport.setOnCheckedChangeListener(this);
		etPassportPwd = (EditText) findViewById(R.id.et_password_passport);
		cbAutoLogin = (CheckBox) findViewById(R.id.cb_autologin);
		cbAutoLogin.setOnCheckedChangeListener(this);
		tvForgetPassportPwd = (TextView) findViewById(R.id.tv_forget_passport_password);
		tvForgetPassportPwd.setOnClickListener(this);
		initCheckBoxs();
	}
	
	/**
	 * 初始化选项
	 */
	private void initCheckBoxs(){
		// Defaults to true when the key is absent, so on first run the box is checked and the
		// stored account (if any) is filled in.
		boolean isSaveAccountZJ = PreferenceHelper.getBoolean(mContext, "_sp_guojin_login", KEY_CB_ACCOUNT_ZJ, true);
		cbAccountZJ.setChecked(isSaveAccountZJ);
		if (isSaveAccountZJ) {
			String zijinAccount = PreferenceHelper.getString(mContext, "_sp_guojin_login", KEY_ACCOUTN_ZJ);
			etAccountZJ.setText(zijinAccount);
		}

		boolean isSavePassport = PreferenceHelper.getBoolean(mContext, "_sp_guojin_login", KEY_CB_PASSPORT, true);
		cbPassport.setChecked(isSavePassport);
		if (isSavePassport) {
			String passport = PreferenceHelper.getString(mContext, "_sp_guojin_login", KEY_PASSPORT);
			etPassport.setText(passport);
		}

		// Auto-login always starts unchecked; this method never reads the stored auto-login flag.
		cbAutoLogin.setChecked(false);
	}

	/**
	 * 初始化标题栏
	 */
	private void initNaviBar() {
		// The title-bar button acts as a second login button in onClick.
		btnTitleLogin = ((Button) findViewById(R.id.btn_title_login));
		btnTitleLogin.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.login_tittle);
		if (title != null) {
			title.setText(mContext.getResources().getString(R.string.guojin_login_title));
		}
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
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	/*
	 * <通行证登录時>如果选择自动登录则强行选择保存通行证，
	 * 如果取消保存通行证则强行取消自动登录
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		// Unchecking "save passport" clears auto-login, and checking auto-login checks "save
		// passport". The nested setChecked call re-enters this listener with a value its branch
		// ignores, so there is no loop.
		if (checkBox == cbPassport) {
			if (!checked) {
				cbAutoLogin.setChecked(checked);
			}
		} else if (checkBox == cbAutoLogin) {
			if (checked) {
				cbPassport.setChecked(checked);
			}
		}
	}

	/*
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int radioButtonId) {
		currSelectedButton.setSelected(false);
		// Looked up by the id the group reports; ids other than the two handled below only move
		// the selected highlight.
		RadioButton selectedButton = (RadioButton) findViewById(radioButtonId);
		selectedButton.setSelected(true);
		currSelectedButton = selectedButton;

		if (radioButtonId == R.id.rb_account_zijin) {
			vsLoginType.setDisplayedChild(0);
			isLoginWithPassport = false;
		} else if (radioButtonId == R.id.rb_passport) {
			vsLoginType.setDisplayedChild(1);
			isLoginWithPassport = true;
		}
	}
	
	/*
	 * 当资金账号和通行证账号再次获取焦点时会切换登录时才清密码
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Refocusing an account field clears its passwords, so a changed account is never sent
		// with the previous account's password.
		if (view == etAccountZJ && hasFocus) {
			etPasswordZJ.setText("");
			etCommPwd.setText("");
		} else if (view == etPassport && hasFocus) {
			etPassportPwd.setText("");
		}
	}

	/**
	 * 记住通行证登录输入框的账号和选择状态，以及自动登录状态
	 */
	private void savePassportCheckBoxValues(){
		boolean isSavePassport = cbPassport.isChecked();
		// When the box is unchecked, the stored passport is removed, so the next initCheckBoxs
		// leaves the field empty.
		PreferenceHelper.putBoolean(mContext, "_sp_guojin_login", KEY_CB_PASSPORT, isSavePassport);
		if (isSavePassport) {
			String passport = etPassport.getText().toString();
			PreferenceHelper.putString(mContext, "_sp_guojin_login", KEY_PASSPORT, passport);
		} else {
			PreferenceHelper.remove(mContext, "_sp_guojin_login", KEY_PASSPORT);
		}
		boolean isAutoLogin = cbAutoLogin.isChecked();
		// Stored only after a successful passport login, under a literal key that is not one of
		// the class constants.
		PreferenceHelper.putBoolean(mContext, "_sp_guojin_login", "_key_guojin_autologin", isAutoLogin);
	}
	
	/**
	 * 记住资金账号登录输入框的账号和选择状态
	 */
	private void saveAccountCheckBoxValues(){
		boolean isSaveAccountZJ = cbAccountZJ.isChecked();
		// Same rule as for the passport: the account is stored when checked and removed when not.
		PreferenceHelper.putBoolean(mContext, "_sp_guojin_login", KEY_CB_ACCOUNT_ZJ, isSaveAccountZJ);
		if (isSaveAccountZJ) {
			String zijinAccount = etAccountZJ.getText().toString();
			PreferenceHelper.putString(mContext, "_sp_guojin_login", KEY_ACCOUTN_ZJ, zijinAccount);
		} else {
			PreferenceHelper.remove(mContext, "_sp_guojin_login", KEY_ACCOUTN_ZJ);
		}
	}
}
