/*
 * Form for changing a password with old, new and repeated-new fields. A click on the confirm
 * button checks the fields in order and posts one alert code to MyHandler for the first problem
 * found. If all checks pass, it sends a control-string request to the middleware. Text replies
 * come back through receive(), are shown in a dialog whose OK navigates onward, and any dismissal
 * clears all three fields. The password type sent comes from the pageType attribute read in the
 * two-argument constructor.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class GuoJinRzrqChangePassword extends LinearLayout implements Component,
        View.OnClickListener, DataReceiver {
	public EditText oldPassEt, newPassEt, newPassAgainEt; // 原密码 新密码 确认密码

	public LinearLayout linearLayout; // 密码输入框大背景
	public Button confirmBtn; // 确定按钮 （提交操作）


	/**
	 * Registry id sent with the request so replies are routed to receive(); stays -1 if
	 * registration fails.
	 */
	public int instanceid = -1;

	/**
	 * Stays -1 when pageType is neither 1 nor 2, and that value is then sent as control 2.
	 */
	public int passType = -1;// 传入中间件的密码类型 1558资金密码，1560信用密码

	/**
	 * Created in onFinishInflate, so alerts and replies must not arrive before inflation finishes.
	 */
	public MyHandler handler;

	public static final int HANDLER_SHWO_TEXT_MESSAGE = 1; // 显示提示消息
	public static final int HANDLER_CLEAR_DATA = 2;
	public static final int SHWO_NEED_OLDPASS_ALERT = 3; // 密码输入框为空的提示
	public static final int SHWO_NEED_NEWPASS_ALERT = 4;
	public static final int SHWO_NEED_NEWPASSAGAIN_ALERT = 5;
	public static final int SHWO_PASS_NOT_FIT_ALERT = 6; // 新密码两次输入不一致
	
	/**
	 * Read from the styled attribute with default 1; the context-only constructor skips this,
	 * leaving 0.
	 */
	public int pageType;//页面类型，1为资金密码，2为信用密码

	public GuoJinRzrqChangePassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GuoJinRzrqChangePassword(Context context) {
		super(context);
	}
	public void init(Context context,AttributeSet attrs ){
	    TypedArray  a=context.obtainStyledAttributes(attrs,R.styleable.RzrqTransaction);
	    pageType=a.getInt(0, 1);
	    a.recycle();
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		oldPassEt = (EditText) findViewById(R.id.old_pass_et);
		newPassEt = (EditText) findViewById(R.id.new_pass_et);
		newPassAgainEt = (EditText) findViewById(R.id.new_pass_again_et);

		linearLayout = (LinearLayout) findViewById(R.id.rect);

		// Only when the function value equals 10000 are all three fields limited to 10 characters.
		boolean nuLength=MiddlewareProxy.getFunctionManager()
				.getFunctionValue("restrict_rzrq_pass_length", 0)==10000;
		if(nuLength){
			InputFilter[] filters = {new InputFilter.LengthFilter(10)};
			oldPassEt.setFilters(filters);
			newPassEt.setFilters(filters);
			newPassAgainEt.setFilters(filters);
		}

		confirmBtn = (Button) findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(this);
		if(pageType==1){
			passType = 1558;
		}else if(pageType==2){
			passType = 1560;
		}
		


		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		handler = new MyHandler();
	}

	/**
	 * 初始化 界面显示style
	 */
	private void initTheme() {
		// Runs on every onForeground, so theme colours are re-applied each time the page returns.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));

		// 密码输入框样式
		((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager
				.getColor(getContext(), R.color.list_divide_color));
		((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager
				.getColor(getContext(), R.color.list_divide_color));
		oldPassEt.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		newPassEt.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		newPassAgainEt.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		// 确定按钮样式
		confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.weituo_blue_button));
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onBackground() {
		 hideSoftKeyboards();
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void request() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	/**
	 * 显示提示框
	 */
	private void showAlert(String title, String message) {
		// A missing or empty title or message shows no dialog.
		if (message == null || "".equals(message) || title == null
				|| "".equals(title)) {
			return;
		}
		String okBtnText = getResources().getString(R.string.label_ok_key);
		final Dialog dialog = DialogFactory.createAlertDialog(
				getContext(), title, message, okBtnText);
		dialog.show();
	}

	/**
	 * 显示返回的提示消息
	 */
	private void showMessage(final StuffTextStruct struct) {
		String content = struct.getContent();
		String caption = struct.getCaption();
		// Replies with empty caption or content are silently dropped, and the fields are not
		// cleared.
		if (content == null || "".equals(content) || caption == null
				|| "".equals(caption)) {
			return;
		}
		String okBtnText = getResources().getString(R.string.label_ok_key);
		final Dialog dialog = DialogFactory.createPromptDialogWithListener(
				getContext(), caption, content, okBtnText,
				new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View view, Dialog dialog) {
						if (struct instanceof StuffTextStruct) {
							// On OK the reply is passed as a parameter to another frame, then the
							// dialog is dismissed.
							EQGotoFrameAction mEQGotoFrameAction = new EQGotoFrameAction(
									0, 2602);
							RuntimeParam mRuntimeParam = new EQGotoParam(
									3, struct);
							mRuntimeParam
									.setDispatchIds(1803);
							mEQGotoFrameAction.setParam(mRuntimeParam);
							mEQGotoFrameAction.setRuningInUIThread(false);
							MiddlewareProxy.executorAction(mEQGotoFrameAction);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		// Any dismissal, by OK or otherwise, posts HANDLER_CLEAR_DATA, which empties all three
		// password fields.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
			}
		});
		dialog.show();
	}

	/**
	 * 隐藏输入框的输入方法
	 */
	private void hideSoftKeyboards() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(oldPassEt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassEt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassAgainEt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		// Every text reply is forwarded whatever its id, because the switch has only a default
		// case.
		if (arg0 instanceof StuffTextStruct) {
			StuffTextStruct struct = (StuffTextStruct) arg0;
			int id = struct.getId();
			Message msg;
			switch (id) {
			default:
				msg = Message.obtain();
				msg.what = HANDLER_SHWO_TEXT_MESSAGE;
				msg.obj = struct;
				handler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == confirmBtn) {
			String oldPass = oldPassEt.getText().toString();
			String newPass = newPassEt.getText().toString();
			String newPassAgain = newPassAgainEt.getText().toString();
			boolean isReturn = false;
			// Checks run in field order and only the first failure is reported, e.g. old and new
			// both empty shows only the old-password alert.
			if (oldPass == null || "".equals(oldPass)) {
				isReturn = true;
				handler.sendEmptyMessage(SHWO_NEED_OLDPASS_ALERT);
			} else if(newPass==null || "".equals(newPass)){
				isReturn = true;
				handler.sendEmptyMessage(SHWO_NEED_NEWPASS_ALERT);
			}
			else if(newPassAgain==null || "".equals(newPassAgain)){
				isReturn = true;
				handler.sendEmptyMessage(SHWO_NEED_NEWPASSAGAIN_ALERT);
			}
			else {
				// The match check runs only when all three fields are filled.
				if (!newPass.equals(newPassAgain)) {
					isReturn = true;
					// 显示：新密码两次输入不一致
					handler.sendEmptyMessage(SHWO_PASS_NOT_FIT_ALERT);
				}
			}
			if (isReturn) {
				return;
			}
			// Builds newline-separated key=value lines with three controls, e.g. old "a", new "b",
			// type 1558 gives ...ctrlvalue_0=a, ...ctrlvalue_1=b, ...ctrlvalue_2=1558.
			StringBuffer mStringBuffer = new StringBuffer();
			mStringBuffer
					.append("reqctrl=2027\nctrlcount=3\nctrlid_0=36708\nctrlvalue_0=")
					.append(oldPass)
					.append("\nctrlid_1=36709\nctrlvalue_1=").append(newPass)
					.append("\nctrlid_2=36710\nctrlvalue_2=").append(passType);
			MiddlewareProxy.request(2605,
					2016, instanceid, mStringBuffer
							.toString());

		}
	}

	/**
	 * 处理界面的提示消息
	 */
	public class MyHandler extends Handler {
		/**
		 * The no-argument Handler constructor binds to the looper of the thread that builds it,
		 * which is the inflating thread.
		 */
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The cast holds because receive() posts only StuffTextStruct objects with this code.
			case HANDLER_SHWO_TEXT_MESSAGE: {
				StuffTextStruct struct = (StuffTextStruct) msg.obj;
				showMessage(struct);
			}
				break;
			case SHWO_NEED_OLDPASS_ALERT:
				showAlert("提示：", "请输入原密码！");
				break;
			// Runs after any reply dialog closes, so the user re-enters all three passwords for
			// the next attempt.
			case HANDLER_CLEAR_DATA: 
				oldPassEt.setText("");
				newPassEt.setText("");
				newPassAgainEt.setText("");
				break;
			case SHWO_NEED_NEWPASS_ALERT:
				showAlert("提示：", "请输入新密码！");
				break;
			case SHWO_NEED_NEWPASSAGAIN_ALERT:
				showAlert("提示：", "请再次输入新密码！");
				break;
			case SHWO_PASS_NOT_FIT_ALERT:
				showAlert("提示：", "新密码输入不一致！");
				break;

			default:
				break;
			}

		}

	}

}
