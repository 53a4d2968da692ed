/*
 * Login page view for a LoginAndRegisterActivity, wired up once its layout is inflated:
 * onFinishInflate binds two edit fields and three buttons, relabels them from feature flags, then
 * loads the saved username history into a dropdown list and applies theme colours. The view is the
 * listener for its own widgets, and onClick sends each press to register, login or close handling
 * based on "hq_double_authentication" and related flags. A valid login builds a
 * MyAuthNetWorkClientTask holding the credentials; it sends them as a key/value request and, on
 * success, prepends the name to the comma-separated history in preferences before closing the
 * activity. Touches and button presses are reported to the behaviour tracker.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.Arrays;

import unnamed.AppConstants;
import unnamed.BehaviorTracker;
import unnamed.DataReceiver;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class LoginQSNewForJyzq extends LinearLayout implements Component, DataReceiver,
		View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

	public EditText userEdit;
	public EditText passEdit;

	public Button registerButton;
	public Button loginButton;
	public Button jumpButton;
	/**
	 * Created lazily on the first username focus with a non-empty history and reused after that;
	 * onItemClick dismisses it, and the list it hosts can only be tapped while it is showing.
	 */
	public PopupWindow uNamePop;
	public ArrayAdapter<String> adapter;
	/**
	 * Comma-separated username history, newest first, because onAuthSuccess prepends new names; it
	 * is read in init and rewritten on each successful login.
	 */
	public String userNames;
	/**
	 * Only assigned when the double-auth flag is 10000 and there is no user or the user is an Mt
	 * user; otherwise it stays 0.
	 */
	public int loginAndRegisterType;

	public static final int FRAMEID = 2054;
	public static final int PAGEID = 1001;

	public StringBuffer requestMsg;

	/**
	 * Replaced on every login press that passes the empty-field checks.
	 */
	public MyAuthNetWorkClientTask authNetWorkClientTask;

	public LoginAndRegisterActivity activity;

	public ListView lvUserNamesRecord;

	@Override
	public void onClick(View view) {
		try {
			// Presses on anything but the two fields clear their focus; myClearFocus posts the
			// clearing to run after this event.
			if (!(view == userEdit || view == passEdit)) {
				myClearFocus();
			}
			UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy
					.getUserBehaviorInstance();
			// Stays null for views other than the three buttons, and that null key is still passed
			// to saveBehavior at the end.
			String behaviorkey = null;
			if (view == registerButton) { // 注册
				behaviorkey = "login.register";
				BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null, getContext(), null,
						"login_register");
				int doubleAuth = MiddlewareProxy.getFunctionManager().getInt(
						"hq_double_authentication", 0);
				// Register only acts when the flag is exactly 10000; any other value just records
				// the behaviour.
				if (doubleAuth != 0 && doubleAuth == 10000) {
					int method = MiddlewareProxy.getFunctionManager().getInt(
							"register_button_for_web",
							0);
					// Method 0 opens the native SMS register page, 1 opens the register URL
					// resource through ACTION_VIEW and then exits and closes; other values do
					// nothing.
					if (method == 0) {
						activity.gotoPage(R.layout.page_sms_register_jyzq,
								0);
					} else if (method == 1) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(getContext().getResources().getString(
										R.string.qs_web_register_url));
						intent.setData(content_url);
						activity.startActivity(intent);
						MiddlewareProxy.executorAction(new EQExitappAction(1));
						activity.close();
					}
				}
			}// 登录
			// Each failed check records the behaviour itself and returns, skipping the shared
			// record at the end, so a press is logged once.
			if (view == loginButton) {
				behaviorkey = "login.login";
				String userName = userEdit.getText().toString();
				if (userName == null || "".equals(userName)) {
					activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
							R.string.alert_username_str);
					if (userBehaviorInstance != null) {
						userBehaviorInstance.saveBehavior(behaviorkey,
								1,
								UserBehaviorAnalysis.getActimeTime());
					}
					return;
				}
				String passWord = passEdit.getText().toString();
				if (passWord == null || "".equals(passWord)) {
					activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
							R.string.alert_password_str);
					if (userBehaviorInstance != null) {
						userBehaviorInstance.saveBehavior(behaviorkey,
								1,
								UserBehaviorAnalysis.getActimeTime());
					}
					return;
				}
				// The task carries the credentials, and its request() sends them once the
				// middleware takes it.
				authNetWorkClientTask = new MyAuthNetWorkClientTask(userName,
						passWord);
				MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
			}// 关闭
			// Flag 0 closes straight away; with 10000 a logged-in non-Mt user closes, otherwise
			// loginAndRegisterType picks the exit page (0) or close (10000); other values only
			// record.
			if (view == jumpButton) {
				behaviorkey = "login.jump_button";
				BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null, getContext(), null,
						"login_quit");
				int doubleAuth = MiddlewareProxy.getFunctionManager().getInt(
						"hq_double_authentication",
						0);
				if (doubleAuth == 0) {
					activity.close();
				} else if (doubleAuth == 10000) {
					UserInfo userInfo = MiddlewareProxy.getUserInfo();
					if (userInfo != null && !userInfo.isMtUser()) {
						activity.close();
					} else {
						if (loginAndRegisterType == 0) { // hq_can_loginandregister_close
							activity.gotoPage(R.layout.page_exit_app_qs, 2);
						} else if (loginAndRegisterType == 10000) { // hq_can_loginandregister_close
							activity.close();
						}
					}
				}

			}
			// Single record point for register, close, successful login submission and clicks on
			// the edit fields.
			if (userBehaviorInstance != null) {
				userBehaviorInstance.saveBehavior(behaviorkey,
						1,
						UserBehaviorAnalysis.getActimeTime());
			}
		} catch (Exception e) {
			// Any exception is printed and the click is dropped.
			e.printStackTrace();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		userEdit = (EditText) findViewById(R.id.edit_username_signin);
		userEdit.setOnClickListener(this);
		userEdit.setOnFocusChangeListener(this);
		// Prefills the username when a non-Mt user is already known.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && !userInfo.isMtUser()) {
			userEdit.setText(userInfo.getUserName());
		}
		passEdit = (EditText) findViewById(R.id.edit_password_signin);
		passEdit.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.btn_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		jumpButton = (Button) findViewById(R.id.btn_close);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		jumpButton.setOnClickListener(this);
		userEdit.setOnTouchListener(this);
		passEdit.setOnTouchListener(this);
		// Guarded against a missing FunctionManager; the unguarded getInt below runs only in the
		// 10000 branch, which a null manager can't reach.
		int doubleAuth = functionManager != null ? functionManager.getInt(
				"hq_double_authentication",
				0) : 0;
		// Labels match what the close branch of onClick will do: "close" where it just closes, the
		// exit text where loginAndRegisterType 0 leads to the exit page.
		if (doubleAuth == 10000) {
			Resources resources = getContext().getResources();
			if (userInfo != null && !userInfo.isMtUser()) {
				jumpButton.setText(resources.getString(R.string.button_close));
			} else {
				loginAndRegisterType = functionManager.getInt(
						"hq_can_loginandregister_close",
						0);
				if (loginAndRegisterType == 0) { 
					jumpButton
							.setText(resources.getString(R.string.btn_exit_str));
				} else if (loginAndRegisterType == 10000) { 
					jumpButton
							.setText(resources.getString(R.string.button_close));
				}
			}
			((TextView) findViewById(R.id.login_tittle)).setText(resources
					.getString(R.string.qs_login_tittle));
			userEdit.setHint(resources
					.getString(R.string.edit_username_signin_str_qs));
		}

		// Must follow the view lookups; init casts the context, so this view only works inside a
		// LoginAndRegisterActivity.
		init();

		initTheme();
	}

	private void init() {
		activity = (LoginAndRegisterActivity) getContext();
		lvUserNamesRecord = new ListView(getContext());
		lvUserNamesRecord.setOnItemClickListener(this);
		userNames = PreferenceHelper.getString(getContext(),
				"_sp_username_record", "usernames");
		// A null or empty history gives an empty list; "amy" gives [amy] and "bob,amy" gives [bob,
		// amy].
		String[] s = {};
		if (userNames != null && !"".equals(userNames)) { // history usernames
			s = userNames.indexOf(",") == -1 ? new String[] { userNames }
					: userNames.split(",");
		}
		// The adapter is built from a fixed array, so names saved by onAuthSuccess only appear the
		// next time init runs.
		adapter = new ArrayAdapter<String>(getContext(),
				R.layout.view_username_record_list_item,
				R.id.text_username_record_item, s);
		lvUserNamesRecord.setAdapter(adapter);
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		findViewById(R.id.page_title).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.titlebar_normal_bg_img));
		int hintTextColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int jumpBtnTextColor = ThemeManager.getColor(getContext(),
				R.color.titlebar_title_color);
		int editBackground = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal);
		userEdit.setHintTextColor(hintTextColor);
		userEdit.setTextColor(textColor);
		passEdit.setHintTextColor(hintTextColor);
		passEdit.setTextColor(textColor);
		// A non-zero chuancai style flag keeps the layout's own field backgrounds.
		if (MiddlewareProxy.getFunctionManager().getInt(
				"is_chuancai_login_style", 0) == 0) {
			userEdit.setBackgroundResource(editBackground);
			passEdit.setBackgroundResource(editBackground);
		}
		jumpButton.setTextColor(jumpBtnTextColor);
		jumpButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));

		TextView title = (TextView) findViewById(R.id.login_tittle); // 设置标题颜色
		title.setTextColor(jumpBtnTextColor);
		// The null checks let this run on layouts that lack these optional views.
		TextView textView = (TextView) findViewById(R.id.focus); // 设置用户名、验证码颜色
		if (textView != null) {
			textView.setTextColor(textColor);
		}
		textView = (TextView) findViewById(R.id.zhucema);
		if (textView != null) {
			textView.setTextColor(textColor);
		}
		textView = (TextView) findViewById(R.id.tips1);
		if (textView != null) {
			textView.setTextColor(textColor);
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receive(StuffBaseStruct struct) {
	}

	@Override
	public void request() {
	}

	@Override
	public void onRemove() {

	}

	@Override
	public int OnNotifyProcess(String ct) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
		// Clears field focus when the page goes to the background.
		myClearFocus();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * Non-static, so its success handling updates the outer view's history, context and activity.
	 */
	public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask {

		public String t_username;
		public String t_password;

		public MyAuthNetWorkClientTask(String username, String password) {
			t_username = username;
			t_password = password;
		}

		public void AuthGotoPageForNet(int status) {

			// Ignores status and issues the same fixed background request every time.
			MiddlewareProxy.requestInBackGround(2201, -1, -1, 1, "", false);
		}

		@Override
		public void onAuthSuccess() {
			super.onAuthSuccess();
			String userName = MiddlewareProxy.getUserInfo().getUserName();
			// With history "bob,amy", logging in as carl gives "carl,bob,amy"; logging in as bob
			// leaves it unchanged; an empty history becomes "carl".
			if (userNames != null && !"".equals(userNames)) {
				// compare whole entries, not substrings of the stored list
				if (!Arrays.asList(userNames.split(",")).contains(userName)) {
					userNames = userName + "," + userNames;
				}
			} else {
				userNames = userName;
			}
			PreferenceHelper.putString(getContext(),
					"_sp_username_record", "usernames", userNames);
			activity.close();
		}

		@Override
		public void request() {
			// Builds the request text from the stored credentials and sends it.
			sendLoginRequest(getRequestStr(t_username, t_password));
		}

		private void sendLoginRequest(String sendMsg) {
			// 发送登陆数据
			MiddlewareProxy.request(FRAMEID, PAGEID, instanceId, sendMsg);
		}

		@Override
		public boolean showDialogInfo(String msg) {
			// Returns whatever the activity's tip dialog returns.
			return activity.showTipDialog(msg);
		}
	}

	public LoginQSNewForJyzq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginQSNewForJyzq(Context context) {
		super(context);
	}

	private String getRequestStr(String userName, String passWord) {
		// A new buffer is made on every call. For "u" and "p" the result is ctrlcount=2,
		// ctrlid_0=34338, ctrlvalue_0=u, ctrlid_1=34339, ctrlvalue_1=p, reqctrl=4304, each pair
		// separated by CRLF; the values are appended as given.
		requestMsg = new StringBuffer();
		requestMsg.append("ctrlcount=2\r\nctrlid_0=34338").append("\r\n").append(
				"ctrlvalue_0=").append(userName).append("\r\n").append("ctrlid_1=34339").append(
				"\r\n").append("ctrlvalue_1=").append(passWord).append("\r\n").append(
				"reqctrl=4304");
		return requestMsg.toString();
	}

	private void myClearFocus() {
		// Posting runs the clearing on the UI thread after the current click or lifecycle call has
		// finished.
		post(new Runnable() {
			@Override
			public void run() {
				userEdit.clearFocus();
				passEdit.clearFocus();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		// The history dropdown only appears when "hq_isshow_username_record" is exactly 10000; a
		// missing FunctionManager turns it off.
		boolean isCanChangeUserNames = functionManager != null ? functionManager
				.getInt("hq_isshow_username_record",
						0) == 10000
				: false;
		if (!isCanChangeUserNames) {
			return;
		}
		if (v == userEdit) {
			if (hasFocus) {
				// Nothing is shown for an empty history. The popup width is the field width minus
				// 4dp: at density 2 a 600px field gives 592px.
				if (adapter.getCount() > 0) {
					if (uNamePop == null) {
						uNamePop = new PopupWindow(lvUserNamesRecord, userEdit
								.getWidth()
								- (int) (AppConstants.density * 4), ViewGroup.LayoutParams.WRAP_CONTENT);
						uNamePop.setFocusable(true);
						uNamePop.setOutsideTouchable(true);
						uNamePop.update();
						// Focusable and outside-touchable with a background set, so a tap outside
						// the popup dismisses it.
						uNamePop.setBackgroundDrawable(new BitmapDrawable());
					}
					// Anchors 2dp right of and 4dp above the field's bottom edge, overlapping it
					// slightly.
					uNamePop.showAsDropDown(userEdit, (int) (2 * AppConstants.density),
							-(int) (4 * AppConstants.density));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String s = adapter.getItem(position);
		// Empty entries leave the field as it is, but the popup is dismissed either way.
		if (s != null && !"".equals(s)) {
			userEdit.setText(s);
		}
		uNamePop.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is recorded, so one tap gives one event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy
					.getUserBehaviorInstance();
			String behaviorkey = null;
			if (v == userEdit) {
				behaviorkey = "login.user";
			}
			if (v == passEdit) {
				behaviorkey = "login.pass";
			}
			if (userBehaviorInstance != null) {
				userBehaviorInstance.saveBehavior(behaviorkey,
						1,
						UserBehaviorAnalysis.getActimeTime());
			}
		}
		// Returning false leaves the touch unconsumed, so the fields still take focus and place
		// the cursor normally.
		return false;
	}
}
