/*
 * Validates and submits a password change. The two-argument constructor reads a style attribute
 * that later selects a business code. onFinishInflate sets input limits from two config flags and
 * registers the page for a request id. The confirm button checks the three fields before sending
 * one request text. Each dialog is raised through messageHandler, and closing the reply dialog
 * posts message 2, which empties all three fields. In strict mode, listeners on both new-password
 * fields warn about length, digit runs, repeated digits and non-digits while the user types.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.regex.Pattern;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.CurveAttrs;

/**
 * Form for changing the password. Server replies come back as StuffTextStruct and are shown through
 * ChangePasswordHandler. Static accessors expose private members to the handler and listener
 * classes.
 */
public class RzrqChangePassword extends LinearLayout implements
		View.OnClickListener, PageLifecycle, DataReceiver {

	/**
	 * Any of these triples in the text means three identical digits, e.g. "71112" contains "111".
	 */
	private static final String[] REPEATED_DIGITS = new String[] { "111", "222",
			"333", "444", "555", "666", "777", "888", "999", "000" };

	/**
	 * A three-character window found in either string counts as a run. For example, "345" matches
	 * the first string and "876" the second. "901" matches neither, because the strings do not
	 * wrap.
	 */
	private static final String[] SEQUENTIAL_DIGITS = new String[] {
			"0123456789", "9876543210" };

	/**
	 * The star also matches the empty string, so an empty field counts as all digits.
	 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("^[0-9]*$");

	private EditText oldPassEdit;

	private EditText newPassEdit;

	private EditText newPassAgainEdit;

	private Button confirmButton;

	private ChangePasswordHandler messageHandler;

	private int requestId = -1;

	/**
	 * Stays -1 when passwordStyle is neither 1 nor 2, and is then sent as -1 in ctrlvalue_2.
	 */
	private int bizCode = -1;

	/**
	 * Set only by init, from styled attribute 0 with default 1; with the one-argument constructor
	 * it stays 0.
	 */
	private int passwordStyle;
	// new password must be 6 to 18 characters long
	private boolean isStrictPasswordStyle = false;

	public RzrqChangePassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RzrqChangePassword(Context context) {
		super(context);
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void request() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
		hideKeyboard();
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
	public void receive(StuffBaseStruct packet) {
		// Other packet types are dropped; a StuffTextStruct becomes message 1, so its dialog is
		// built on the handler's thread.
		if (packet instanceof StuffTextStruct) {
			StuffTextStruct response = (StuffTextStruct) packet;
			response.getId();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;
			messageHandler.sendMessage(msg);
		}
	}

	public void init(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				CurveAttrs.STYLEABLE);
		// Reads index 0 of CurveAttrs.STYLEABLE with default 1; recycle must follow once the value
		// has been read.
		passwordStyle = a.getInt(0, 1);

		a.recycle();
	}

	private void initViews() {

		// Only the value 10000 turns strict mode on; any other value, including the default 0,
		// leaves it off.
		int styleFlag = RequestSender.getConfig().getInt("is_changcheng_passwordstyle", 0);
		if (styleFlag == 10000) {
			isStrictPasswordStyle = true;
		}
		oldPassEdit = (EditText) findViewById(R.id.old_pass_et);
		newPassEdit = (EditText) findViewById(R.id.new_pass_et);
		newPassAgainEdit = (EditText) findViewById(R.id.new_pass_again_et);
		if (isStrictPasswordStyle) {
			// 不限制输入长度
			oldPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
			// setFilters replaces the whole filter array, so any maxLength from the layout is
			// lifted. The 6 to 18 length is then checked by the listeners and by the confirm step.
			newPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
			newPassAgainEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
			// Listeners go only on the two new-password fields. Each field gets its own watcher,
			// because a watcher keeps the previous text of its field.
			newPassEdit.setOnFocusChangeListener(new PasswordFocusListener(this, null));
			newPassAgainEdit.setOnFocusChangeListener(new PasswordFocusListener(this, null));
			newPassEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
			newPassAgainEdit.addTextChangedListener(new PasswordTextWatcher(this, null));
		} else {
			// Outside strict mode, the value 10000 caps all three fields; otherwise the layout's
			// own filters stay.
			boolean isRestrict = RequestSender.getConfig().getInt("restrict_rzrq_pass_length", 0) == 10000;
			if (isRestrict) {
				// 限定密码长度为6位
				oldPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
				newPassEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
				newPassAgainEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			}
		}
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);

		// Style 1 maps to business code 1558 and style 2 to 1560; the code is sent as the third
		// control value.
		if (this.passwordStyle == 1) {
			bizCode = 1558;
		} else if (this.passwordStyle == 2) {
			bizCode = 1560;
		}

		// Registered once here; the same id is used for every later submit, and onRemove
		// unregisters the page.
		try {
			this.requestId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

		// Created last; receive and onClick both use it, so neither may run before inflation
		// finishes.
		messageHandler = new ChangePasswordHandler(this, null);
	}

	public static ChangePasswordHandler getMessageHandler(RzrqChangePassword password) {
		return password.messageHandler;
	}

	public static EditText getOldPassEdit(RzrqChangePassword password) {
		return password.oldPassEdit;
	}

	public static EditText getNewPassEdit(RzrqChangePassword password) {
		return password.newPassEdit;
	}

	public static EditText getNewPassAgainEdit(RzrqChangePassword password) {
		return password.newPassAgainEdit;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(oldPassEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(newPassAgainEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showToast(int resId) {
		MessageToast toast = MessageToast.makeText(getContext(),
				getResources().getString(resId), 4000, 3);
		toast.setGravity(Gravity.CENTER);
		toast.show();
	}

	public static void toastMessage(RzrqChangePassword password, int resId) {
		password.showToast(resId);
	}

	/**
	 * With a null or empty caption or content, no dialog is shown, so the dismissal that clears
	 * the fields never happens. The reply id goes to the OK listener, which decides on the status
	 * request.
	 */
	private void showResultDialog(StuffTextStruct response) {
		String message = response.getContent();
		String tip = response.getCaption();
		final int type = response.getId();
		if (message != null && !"".equals(message) && tip != null
				&& !"".equals(tip)) {
			String positiveStr = getResources().getString(
					R.string.label_ok_key);
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(tip)
					.setMessage(message)
					.setPositiveButton(positiveStr, new ResultDialogClickListener(this, type)).create();
			dialog.setOnDismissListener(new MessageDialogDismissListener(this));
			dialog.show();
		}
	}

	public static void displayResultDialog(RzrqChangePassword password, StuffTextStruct response) {
		password.showResultDialog(response);
	}

	/**
	 * Sends packet 2680 with no content; it is triggered only by OK on a reply with id 3053.
	 */
	private void sendStatusRequest() {
		RequestPacket req = new RequestPacket(0, 2680);
		RequestSender.send(req);
	}

	public static void requestStatus(RzrqChangePassword password) {
		password.sendStatusRequest();
	}

	/**
	 * Same null and empty rule as the reply dialog, but no dismiss listener is set, so these
	 * validation dialogs leave the fields as they are.
	 */
	private void showMessageDialog(String tip, String message) {
		if (message != null && !"".equals(message) && tip != null
				&& !"".equals(tip)) {
			String positiveStr = getResources().getString(
					R.string.label_ok_key);
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(tip)
					.setMessage(message)
					.setPositiveButton(positiveStr, new DialogOkListener(this)).create();
			dialog.show();
		}
	}

	public static void displayMessageDialog(RzrqChangePassword password, String tip, String message) {
		password.showMessageDialog(tip, message);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only the first failing check is reported, in the order old, new, repeat, equality, as
		// messages 3 to 6.
		if (v == confirmButton) {
			// do the verification before submit the new password.
			boolean hasError = false;
			String oldPass = oldPassEdit.getText().toString();
			String newPass = newPassEdit.getText().toString();
			String newPassAgain = newPassAgainEdit.getText().toString();
			if (oldPass == null || "".equals(oldPass)) {
				messageHandler.sendEmptyMessage(3);
				hasError = true;
			} else if (newPass == null || "".equals(newPass)) {
				messageHandler.sendEmptyMessage(4);
				hasError = true;
			} else if (newPassAgain == null || "".equals(newPassAgain)) {
				messageHandler.sendEmptyMessage(5);
				hasError = true;
			} else if (!newPass.equals(newPassAgain)) {
				messageHandler.sendEmptyMessage(6);
				hasError = true;
			}

			// Runs whatever the earlier checks found, so two dialogs can appear. In strict mode,
			// an empty old password with new password "123" posts message 3 and then message 7.
			if (isStrictPasswordStyle) {
				if (newPassEdit.getText().length() < 6
						|| newPassAgainEdit.getText().length() < 6
						|| newPassEdit.getText().length() > 18
						|| newPassAgainEdit.getText().length() > 18) {
					messageHandler.sendEmptyMessage(7);
					hasError = true;
				}
			}
			
			if (!hasError) {
				// Builds newline-separated key=value lines: reqctrl 2027, a control count of 3,
				// then id and value pairs. Id 36708 carries the old password, 36709 the new one
				// and 36710 bizCode. The repeated entry is compared but never sent.
				StringBuffer requestValue = new StringBuffer();
				requestValue.append("reqctrl=")
						.append("2027")
						.append("\n");
				requestValue
						.append("ctrlcount=")
						.append("3")
						.append("\n")
						.append("ctrlid_0=")
						.append("36708")
						.append("\n")
						.append("ctrlvalue_0=")
						.append(oldPass)
						.append("\n")
						.append("ctrlid_1=")
						.append("36709")
						.append("\n")
						.append("ctrlvalue_1=")
						.append(newPass)
						.append("\n")
						.append("ctrlid_2=")
						.append("36710")
						.append("\n")
						.append("ctrlvalue_2=")
						.append(bizCode);
				RequestSender.sendRequest(2605, 2016, requestId,
						requestValue.toString());
			}
		}
	}

	/**
	 * Slides a three-character window from index 0 to size - 3. For "a1234" the windows are "a12",
	 * "123" and "234"; "123" lies in the ascending string, so the result is true. Text under three
	 * characters gives false. The break leaves only the inner loop, and once the flag is set it
	 * stays true.
	 */
	private boolean containsSequentialDigits(String input) {
		boolean contain = false;
		int size = input.length();
		int nmax = size - 3;
		if (size < 3) {
			return contain;
		}

		for (int i = 0; i <= nmax; i++) {
			String series = input.substring(i, i + 3);
			for (String seq : SEQUENTIAL_DIGITS) {
				if (seq.indexOf(series) >= 0) {
					contain = true;
					break;
				}
			}
		}
		return contain;
	}

	public static boolean hasSequentialDigits(RzrqChangePassword password, String input) {
		return password.containsSequentialDigits(input);
	}

	/**
	 * True when any triple from REPEATED_DIGITS occurs: "1112" gives true, "1121" false.
	 */
	private boolean containsRepeatedDigits(String input) {
		boolean contain = false;
		for (String repeated : REPEATED_DIGITS) {
			if (input.indexOf(repeated) >= 0) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	public static boolean hasRepeatedDigits(RzrqChangePassword password, String input) {
		return password.containsRepeatedDigits(input);
	}

	/**
	 * True when any character is outside 0 to 9; the empty string gives false.
	 */
	private boolean isNotNumeric(String input) {
		return !DIGITS_PATTERN.matcher(input).matches();
	}

	public static boolean hasNonDigits(RzrqChangePassword password, String input) {
		return password.isNotNumeric(input);
	}

	/**
	 * 处理本页消息：1 显示应答提示，2 清空三个密码框，3到7 输入校验不通过的提示
	 */
	static class ChangePasswordHandler extends Handler {
		private final RzrqChangePassword page;

		ChangePasswordHandler(RzrqChangePassword page, Object unused) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				displayResultDialog(page, (StuffTextStruct) msg.obj);
				break;
			case 2:
				// Clearing also fires the strict-mode text watchers. Since nothing is inserted,
				// they judge the empty text, which passes every check.
				getOldPassEdit(page).setText("");
				getNewPassEdit(page).setText("");
				getNewPassAgainEdit(page).setText("");
				break;
			case 3:
				displayMessageDialog(page, "提示：", "请输入原密码！");
				break;
			case 4:
				displayMessageDialog(page, "提示：", "请输入新密码！");
				break;
			case 5:
				displayMessageDialog(page, "提示：", "请再次输入新密码！");
				break;
			case 6:
				displayMessageDialog(page, "提示：", "新密码输入不一致！");
				break;
			case 7:
				displayMessageDialog(page, "提示：", page.getResources().getString(R.string.revise_notice_remind5));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 应答提示的确定：修改成功（3053）时发状态请求，随后关闭提示
	 */
	static class ResultDialogClickListener implements DialogInterface.OnClickListener {
		private final RzrqChangePassword page;
		private final int type;

		ResultDialogClickListener(RzrqChangePassword page, int type) {
			this.page = page;
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (type == 3053) {
				requestStatus(page);
			}
			// Dismissing fires MessageDialogDismissListener, which clears the three fields.
			dialog.dismiss();
		}
	}

	/**
	 * 应答提示关闭后清空三个密码框
	 */
	static class MessageDialogDismissListener implements DialogInterface.OnDismissListener {
		private final RzrqChangePassword page;

		MessageDialogDismissListener(RzrqChangePassword page) {
			this.page = page;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			getMessageHandler(page).sendEmptyMessage(2);
		}
	}

	/**
	 * 新密码框失去焦点时检查长度（6到18位），不符时提示
	 */
	static class PasswordFocusListener implements View.OnFocusChangeListener {
		private final RzrqChangePassword page;

		PasswordFocusListener(RzrqChangePassword page, Object unused) {
			this.page = page;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && v instanceof EditText) {
				EditText edit = (EditText) v;
				// An empty field also fails, so leaving a blank new-password field shows the
				// warning.
				if (edit.getText().length() < 6 || edit.getText().length() > 18) {
					toastMessage(page, R.string.revise_notice_remind5);
				}
			}
		}
	}

	/**
	 * 新密码输入检查：新输入的字符造成三位连续数字、三位相同数字或非数字时提示；
	 * 原有内容已不合规时退回到原有内容
	 */
	static class PasswordTextWatcher implements TextWatcher {
		private final RzrqChangePassword page;
		/**
		 * Text before the current edit, or the text after it when the edit was a pure deletion.
		 */
		private String preText;
		private boolean checkOk = false;
		/**
		 * True while afterTextChanged restores preText, so the callbacks raised by that replace do
		 * not restore again.
		 */
		private boolean reverting = false;

		PasswordTextWatcher(RzrqChangePassword page, Object unused) {
			this.page = page;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			preText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count 0 means nothing was inserted, so for a deletion the result of the edit is
			// judged instead.
			if (count == 0) {
				preText = s.toString();
			}
			// A bad new character only raises a warning and is kept; the next edit then finds
			// preText bad and is undone. Typing 1, 2, 3 shows the sequential-digit tip at "123",
			// and typing 4 next restores "123".
			checkOk = reverting || !(hasSequentialDigits(page, preText) || hasRepeatedDigits(page, preText)
					|| hasNonDigits(page, preText));
			if (!checkOk) {
				return;
			}
			String text = s.toString();
			int tipResId = -1;
			if (hasSequentialDigits(page, text)) {
				tipResId = R.string.revise_notice_remind7;
			} else if (hasRepeatedDigits(page, text)) {
				tipResId = R.string.revise_notice_remind6;
			} else if (hasNonDigits(page, text)) {
				tipResId = R.string.revise_notice_remind8;
			}
			if (tipResId != -1) {
				displayMessageDialog(page, page.getResources().getString(R.string.notice),
						page.getResources().getString(tipResId));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!checkOk) {
				reverting = true;
				// Replaces the whole content with preText. This fires the watcher again, which
				// sees reverting set and lets the restored text stand.
				s.replace(0, s.length(), preText);
				reverting = false;
			}
		}
	}
}
