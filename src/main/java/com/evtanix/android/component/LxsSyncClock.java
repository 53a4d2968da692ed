/*
 * A form that sends two consecutive dynamic passwords, current and next, to frame 3001, page
 * 0x4F4E, and shows the reply. When inflated, it caches the account state from the application,
 * finds both fields and wires the confirm button. A click is refused only for state 3, then both
 * fields are checked for empty text before a two-control request goes out. Every text reply is
 * shown as a dialog of caption and content, with no check of its id. Prompts, focus changes and
 * dialogs are posted to the view's queue.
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
 * 同步动态口令 登录界面
 */
public class LxsSyncClock extends LinearLayout implements View.OnClickListener,
		PageLifecycle, DataReceiver {

	static public final int SYNCCLOCK_FRAME_ID = 3001;
	/**
	 * Page id used with SYNCCLOCK_FRAME_ID as the address of the confirm request.
	 */
	static public final int SYNCCLOCK_PAGE_ID = 0x4F4E;

	private Button confirmButton;
	private EditText currentPasswordInput;
	private EditText nextPasswordInput;
	
	/**
	 * Shared by all instances and set at the end of each inflate; it is null before that.
	 */
	private static Context appContext;


	/**
	 * Stays -1 until initViews, and is read only once.
	 */
	private int accountState = -1;


	public int OnNotifyProcess(String changeName) {
		return 0;
	}

	public LxsSyncClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LxsSyncClock(Context context) {
		super(context);
	}
	
	public static Context getAppContext() {
		return appContext;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {

		accountState = ((HexinApplication) getContext().getApplicationContext()).getAccountState();

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		currentPasswordInput = (EditText) findViewById(R.id.curr_dyna_password);
		nextPasswordInput = (EditText) findViewById(R.id.next_dyna_password);
		appContext = this.getContext();
	}

	/**
	 * The dialog is shown for every reply, whatever its id.
	 */
	private void handleResponse(StuffTextStruct response) {
		String title = response.getCaption(); //对应的是title
		String message = response.getContent(); //对应的是错误信息
		showDialog(title, message);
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
		// -1 is returned, and sent, when the instance registry throws.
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
			// 对用户数据进行校验
			if (accountState == 3) {
				showDialog("提示", "账户处于其他状态");
			} else if (validateInput()) { // 账户信息正常
				// Two controls: 36901 carries the current field and 36902 the next. For example,
				// "111111" and "222222" give ctrlvalue_0=111111 and ctrlvalue_1=222222, on
				// separate lines.
				StringBuffer buf = new StringBuffer("ctrlcount=2\n")
						.append("ctrlid_0=36901\n").append("ctrlvalue_0=")
						.append(currentPasswordInput.getText().toString())
						.append("\nctrlid_1=36902\n")
						.append("ctrlvalue_1=")
						.append(nextPasswordInput.getText().toString());
				RequestSender.sendRequest(SYNCCLOCK_FRAME_ID, SYNCCLOCK_PAGE_ID,
						getSessionId(), 0x140000, buf.toString());
			}
		}
	}

	/**
	 * Checks the current field first and returns at the first empty one. When both are empty, only
	 * the current-password prompt is shown, and a missing field is skipped.
	 */
	private boolean validateInput() {
		// 对用户输入的信息进行校验
		boolean validation = false;
		if (currentPasswordInput != null) {
			String password = currentPasswordInput.getText().toString();
			if (password == null || "".equals(password)) {
				post(new LxsSyncClockEmptyCurrentPassword(this));
				return validation;
			}
		}
		if (nextPasswordInput != null) {
			String password = nextPasswordInput.getText().toString();
			if (password == null || "".equals(password)) {
				post(new LxsSyncClockEmptyNextPassword(this));
				return validation;
			}
		}
		// Reached only when neither field that was found is empty.
		validation = true;
		return validation;
	}

	public void showDialog(CharSequence title, CharSequence message) {
		post(new LxsSyncClockShowDialog(this, title, message));
	}

	/**
	 * 弹出提示框，显示主站返回的标题和内容
	 */
	private static class LxsSyncClockShowDialog implements Runnable {
		private final LxsSyncClock page;
		private final CharSequence title;
		private final CharSequence message;

		LxsSyncClockShowDialog(LxsSyncClock page, CharSequence title, CharSequence message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// Null texts become empty strings, and the dialog has a single "确定" button.
			com.evtanix.android.weituo.component.DialogFactory.createOneButtonDialog(page.getContext(),
					title == null ? "" : title.toString(), message == null ? "" : message.toString(), "确定").show();
		}
	}

	/**
	 * 口令为空时提示用户输入，并把焦点移到该输入框
	 */
	private static class LxsSyncClockEmptyCurrentPassword implements Runnable {
		private final LxsSyncClock page;

		LxsSyncClockEmptyCurrentPassword(LxsSyncClock page) {
			this.page = page;
		}

		@Override
		public void run() {
			// The dialog is posted again through showDialog, while the focus moves right away to
			// the current-password field.
			page.showDialog("提示", "请输入当前动态口令");
			if (page.currentPasswordInput != null) {
				page.currentPasswordInput.requestFocus();
			}
		}
	}

	/**
	 * 口令为空时提示用户输入，并把焦点移到该输入框
	 */
	private static class LxsSyncClockEmptyNextPassword implements Runnable {
		private final LxsSyncClock page;

		LxsSyncClockEmptyNextPassword(LxsSyncClock page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Same as the current-field prompt, but it names the next password and focuses that
			// field.
			page.showDialog("提示", "请输入下一个动态口令");
			if (page.nextPasswordInput != null) {
				page.nextPasswordInput.requestFocus();
			}
		}
	}
}
