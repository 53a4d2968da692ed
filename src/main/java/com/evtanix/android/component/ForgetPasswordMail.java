/*
 * Runs the page that requests a password reset by email. The address box suggests full addresses
 * built from the typed name and a resource list of mail suffixes. On reset, the address is checked
 * for emptiness and format, remembered in requestMail, and sent as request 2018/1004 under an id
 * from InstanceRegistry.register(this). The server's reply arrives in receive as a JSON
 * BinaryResponse of type 4. Code "0" posts ResetSuccessTask, which shows a notice and opens the
 * matching webmail page; any other code posts ResetFailureTask. Clicks and touches are logged to
 * the click statistics, and onRemove unregisters the page.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.io.ByteArrayInputStream;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.BinaryResponse;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.ParseResult;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.ResultNode;
import unnamed.ResultParser;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;

/**
 * 通过邮箱重置密码
 *
 */
public class ForgetPasswordMail extends LinearLayout implements View.OnClickListener, View.OnTouchListener, PageLifecycle, DataReceiver {

	// 用户获取和重置密码的邮箱地址
	private AutoCompleteTextView mailInput;
	private Button resetButton;
	private Button backButton;
	private Button closeButton;
	// 邮箱后缀列表
	private String[] mailSuffixes;
	// 邮箱后缀对应的网址
	private String[] mailWebAddresses;
	// 记录当前用于请求的邮箱地址
	private String requestMail;

	private String mailAddress;

	private LoginAndRegisterActivity activity;

	private Handler handler;

	public ForgetPasswordMail(Context context) {
		super(context);
	}

	public ForgetPasswordMail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mailInput = (AutoCompleteTextView) findViewById(R.id.bind_mail);
		resetButton = (Button) findViewById(R.id.btn_reset_password);
		backButton = (Button) findViewById(R.id.btn_back);
		closeButton = (Button) findViewById(R.id.btn_close);
		resetButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		mailInput.setOnTouchListener(this);
		initData();
	}

	public int OnNotifyProcess(String strNotify) {
		return 0;
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onActivity() {
	}

	/**
	 * 初始化一个Handler
	 * 初始化邮箱后缀
	 * 设置邮箱地址输入框的自动提示
	 */
	private void initData() {
		handler = new Handler();
		// The hosting context must be a LoginAndRegisterActivity, or this cast throws.
		activity = (LoginAndRegisterActivity) getContext();
		mailSuffixes = getContext().getResources().getStringArray(R.array.register_mail_suffix);
		// Read as a separate resource and matched to mailSuffixes by index.
		mailWebAddresses = getContext().getResources().getStringArray(R.array.register_mail_web_address);
		// A threshold of 1 makes suggestions appear after the first typed character.
		mailInput.setThreshold(1);
		mailInput.setFocusable(true);
		// The adapter starts with no suggestions; its filter fills them as the user types.
		mailInput.setAdapter(new MailSuffixAdapter(this, null));
	}

	/**
	 * 查找邮箱后缀在列表中的位置
	 * @param suffix 邮箱后缀
	 * @return 后缀的索引，找不到时返回-1
	 */
	private int getMailSuffixIndex(String suffix) {
		int index;
		// Returns the first exact, case-sensitive match, or -1 when the suffix is absent.
		for (index = 0; index < mailSuffixes.length; index++) {
			if (mailSuffixes[index].equals(suffix)) {
				return index;
			}
		}
		index = -1;
		return index;
	}

	@Override
	public void onForeground() {
	}

	/**
	 * 生成重置密码请求的字符串
	 * @param mail 用户输入的邮箱地址
	 * @return 重置密码的请求字符串
	 */
	public String getRequestMailStr(String mail) {
		String mailText;
		String requestText = getContext().getString(R.string.forget_passowrd_mail_request_text);
		// Every '^' in the resource text becomes '&' before the address is formatted into it.
		requestText = requestText.replace('^', '&');
		mailText = StockCodeValidator.format(requestText, mail);
		return mailText;
	}

	/**
	 * 回收资源，解除注册。
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View arg0) {
		UserBehaviorAnalysis cs = RequestSender.getClickStatistics();
		String statKey = null;
		// 重置密码按钮
		if (arg0 == resetButton) {
			statKey = "mailforgetpassword.resetpassword";
			String mail = mailInput.getText().toString();
			// Each failed validation logs the click itself and returns early, so the shared
			// logging at the end is skipped.
			if (mail == null || mail.length() == 0) {
				activity.showTipDialog(R.string.notice, R.string.bind_mail_tip);
				if (null != cs) {
					cs.saveBehavior("mailforgetpassword.resetpassword", 1, UserBehaviorAnalysis.getActimeTime());
				}
				return;
			}
			if (!StockCodeValidator.isValidEmail(mail)) {
				activity.showTipDialog(R.string.notice, R.string.register_email_not_valid);
				if (null != cs) {
					cs.saveBehavior("mailforgetpassword.resetpassword", 1, UserBehaviorAnalysis.getActimeTime());
				}
				return;
			}
			requestMail = mail;
			String mailRequest = getRequestMailStr(mail);
			// If registration throws, getVerifyState returns -1 and the request is still sent with
			// that id.
			RequestSender.request(2018, 1004, getVerifyState(), mailRequest);
		}
		// Back and close are matched by view id, while reset is matched by field identity.
		if (arg0.getId() == R.id.btn_back) {
			statKey = "mailforgetpassword.back";
			activity.goBack();
		}
		if (arg0.getId() == R.id.btn_close) {
			statKey = "mailforgetpassword.close";
			activity.close();
		}
		if (null != cs) {
			cs.saveBehavior(statKey, 1, UserBehaviorAnalysis.getActimeTime());
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void request() {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
			UserBehaviorAnalysis cs = RequestSender.getClickStatistics();
			String statKey = null;
			// Only the mail box sets a key; touches on other views log with a null key.
			if (arg0 == mailInput) {
				statKey = "mailforgetpassword.mail";
			}
			if (null != cs) {
				cs.saveBehavior(statKey, 1, UserBehaviorAnalysis.getActimeTime());
			}
		}
		// Returning false leaves the touch to the text box, so focus and typing still work.
		return false;
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	/**
	 * 处理服务器返回的重置结果
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof BinaryResponse) {
			BinaryResponse response = (BinaryResponse) data;
			// Only type-4 buffers are parsed as JSON; other responses are ignored silently.
			if (response.getType() == 4) {
				byte[] json = response.getBuffer();
				ParseResult result = ResultParser.parseJson(new ByteArrayInputStream(json), null);
				if (result instanceof ResultNode) {
					String[] codes = ((ResultNode) result).getValues("code");
					// Only the first "code" value decides: "0" means success and anything else
					// means failure.
					if ("0".equals(codes[0])) {
						onVerifySuccess();
					} else {
						onVerifyFailure();
					}
				}
			}
		}
	}

	private int getVerifyState() {
		int verifyState = -1;
		try {
			// The returned id ties the server reply back to this page's receive method until
			// onRemove unregisters it.
			verifyState = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return verifyState;
	}

	/**
	 * 验证成功
	 */
	private void onVerifySuccess() {
		// The handler was created during inflation, so the dialog and activity launch run on that
		// thread's looper.
		handler.post(new ResetSuccessTask(this));
	}

	/**
	 * 验证失败的UI显示
	 */
	private void onVerifyFailure() {
		handler.post(new ResetFailureTask(this));
	}

	/**
	 * 邮箱输入框的自动提示：输入的用户名接上各邮箱后缀；输入了“@”后只提示以已输入部分开头的后缀
	 */
	static class MailSuffixAdapter extends BaseAdapter implements Filterable {
		private final ForgetPasswordMail page;
		/**
		 * Replaced wholesale by publishResults; never modified in place.
		 */
		private List<String> suggestions = new ArrayList<String>();

		MailSuffixAdapter(ForgetPasswordMail page, List<String> suggestions) {
			this.page = page;
			if (suggestions != null) {
				this.suggestions = suggestions;
			}
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = (TextView) android.view.LayoutInflater.from(page.getContext()).inflate(
						android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			textView.setText(suggestions.get(position));
			return textView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<String> list = new ArrayList<String>();
					if (constraint != null && page.mailSuffixes != null) {
						String text = constraint.toString();
						int at = text.indexOf('@');
						String name = at < 0 ? text : text.substring(0, at);
						String typedSuffix = at < 0 ? "" : text.substring(at + 1);
						for (String suffix : page.mailSuffixes) {
							if (suffix.startsWith(typedSuffix)) {
								list.add(name + "@" + suffix);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Filter runs performFiltering on a worker thread and publishResults on the UI
					// thread, so the list swap and notify happen there.
					suggestions = (List<String>) results.values;
					notifyDataSetChanged();
				}
			};
		}
	}

	/**
	 * 重置邮件已发出：提示后，已知后缀的邮箱打开其网页邮箱
	 */
	static class ResetSuccessTask implements Runnable {
		private final ForgetPasswordMail page;

		ResetSuccessTask(ForgetPasswordMail page) {
			this.page = page;
		}

		@Override
		public void run() {
			// A null requestMail becomes "". For an address without '@', indexOf returns -1, so
			// the whole string is looked up as a suffix.
			String mail = page.requestMail == null ? "" : page.requestMail;
			page.activity.showTipDialog(page.getResources().getString(
					R.string.forget_password_mail_sent, mail));
			int index = page.getMailSuffixIndex(mail.substring(mail.indexOf('@') + 1));
			// The bounds check guards against the web address array being shorter than the suffix
			// array.
			if (index >= 0 && page.mailWebAddresses != null && index < page.mailWebAddresses.length) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.mailWebAddresses[index]));
				((Activity) page.getContext()).startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * 重置失败：提示确认邮箱地址后重试
	 */
	static class ResetFailureTask implements Runnable {
		private final ForgetPasswordMail page;

		ResetFailureTask(ForgetPasswordMail page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Shown for any nonzero code, with no retry made automatically.
			page.activity.showTipDialog(R.string.notice, R.string.forget_password_mail_failed);
		}
	}
}
