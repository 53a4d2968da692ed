/*
 * A form that sends the typed dynamic password to frame 3001, page 0x4F50, and shows the reply.
 * When the view is inflated, it caches the application's account state and wires the confirm
 * button. A click is refused for states 2 or 3, checked for an empty field, and otherwise sent as
 * a single-control request. A text reply is always shown in a dialog, and reply id 3087 also sets
 * the application's dynamic-password state to 5. All dialogs and focus changes go through post, so
 * they run on the UI thread.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 启用动态口令 登录界面
 */
public class LxsEnable extends LinearLayout implements android.view.View.OnClickListener, PageLifecycle,
        DataReceiver {

	static public final int LXSENABLE_FRAME_ID = 3001;
	/**
	 * Page id used with LXSENABLE_FRAME_ID as the address of the confirm request.
	 */
	static public final int LXSENABLE_PAGE_ID = 0x4F50;

	private Button confirmButton;
	private EditText passwordInput;
	
	/**
	 * Shared by all instances and overwritten by each inflate; it is null until the first one.
	 */
	private static Context appContext;

	/**
	 * Read only once, in initViews, before the views are looked up; -1 means initViews has not
	 * run.
	 */
	private int accountState = -1;

	public int OnNotifyProcess(String changeName) {
		return 0;
	}

	public LxsEnable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LxsEnable(Context context) {
		super(context);
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		appContext = this.getContext();
		accountState = ((HexinApplication) getContext().getApplicationContext()).getAccountState();

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		passwordInput = (EditText) findViewById(R.id.curr_dyna_password);
	}

	private void handleResponse(StuffTextStruct response) {
		// Only reply id 3087 changes the application state, and every reply gets a dialog.
		int errorCode = response.getId();
		String title = response.getCaption();
		String message = response.getContent();
		showDialog(title, message);
		if (3087 == errorCode) {
			((HexinApplication) getContext().getApplicationContext()).setDynaPasswordState(5);
		}
	}

	@Override
	public void request() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramObject) {

	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	private int getSessionId() {
		// A RequestException leaves -1, which is then sent as the session id.
		int ret = -1;
		try {
			ret = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet instanceof StuffTextStruct) {
			StuffTextStruct response = (StuffTextStruct) packet;
			handleResponse(response);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// A locked account (state 2 or 3) gets a notice instead of a request.
			if (accountState == 2 || accountState == 3) {
				showDialog("提示", "账户处于锁定或其他状态");
			} else if (validateInput()) {
				// A single control, 36901, carries the field's text unchanged; for example,
				// "654321" gives ctrlvalue_0=654321.
				StringBuffer buf = new StringBuffer("ctrlcount=1\n")
						.append("ctrlid_0=36901\n").append("ctrlvalue_0=")
						.append(passwordInput.getText().toString());
				RequestSender.sendRequest(LXSENABLE_FRAME_ID, LXSENABLE_PAGE_ID,
						getSessionId(), 0x140000, buf.toString());
			}
		}
	}

	private boolean validateInput() {
		// 对用户输入的信息进行校验
		boolean validation = true;
		// A missing field counts as valid; only an empty string blocks the request.
		if (passwordInput != null) {
			String password = passwordInput.getText().toString();
			if (password == null || "".equals(password)) {
				// Posting defers the prompt and the focus change until after the click handler
				// returns.
				post(new LxsEnableEmptyPassword(this));
				validation = false;
			}
		}
		return validation;
	}

	public void showDialog(CharSequence title, CharSequence message) {
		post(new LxsEnableShowDialog(this, title, message));
	}

	/**
	 * 弹出提示框，显示主站返回的标题和内容
	 */
	private static class LxsEnableShowDialog implements Runnable {
		private final LxsEnable page;
		private final CharSequence title;
		private final CharSequence message;

		LxsEnableShowDialog(LxsEnable page, CharSequence title, CharSequence message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// Null title or message become empty strings before they reach the one-button dialog.
			com.evtanix.android.weituo.component.DialogFactory.createOneButtonDialog(page.getContext(),
					title == null ? "" : title.toString(), message == null ? "" : message.toString(), "确定").show();
		}
	}

	/**
	 * 口令为空时提示用户输入，并把焦点移到该输入框
	 */
	private static class LxsEnableEmptyPassword implements Runnable {
		private final LxsEnable page;

		LxsEnableEmptyPassword(LxsEnable page) {
			this.page = page;
		}

		@Override
		public void run() {
			// The prompt goes through showDialog, which posts again, and then the empty field gets
			// focus.
			page.showDialog("提示", "请输入当前动态口令");
			if (page.passwordInput != null) {
				page.passwordInput.requestFocus();
			}
		}
	}
}
