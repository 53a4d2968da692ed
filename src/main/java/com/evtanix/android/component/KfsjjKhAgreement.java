/*
 * Shows agreement content in a WebView with a submit button and a close button. Title, content and
 * the submit parameter come from one of two sources: another page passing an AgreementParam to
 * parseRuntimeParam, or a QuoteMessage reply whose content field holds Base64 text. Either source
 * stores the values in fields and sends message 1 to AgreementHandler. The handler loads the
 * content as a URL when it matches urlPattern and as HTML otherwise. Text replies become message 2
 * (a plain alert) or message 3 (a success alert whose OK button also sends the close action).
 * Submit sends a request only after param has been set.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;

import unnamed.ActionEvent;
import com.evtanix.lib.security.Base64;
import unnamed.ColumnCallback;
import unnamed.QuoteMessage;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TextResponse;

/**
 * 基金开户提示信息
 */
public class KfsjjKhAgreement extends LinearLayout implements
		View.OnClickListener, PageLifecycle3, ColumnCallback {

	private String title = null;
	private String content = null;
	private String param = null;
	private Button submitButton;// 提交按钮
	private Button closeButton;// 关闭按钮
	private AgreementHandler messageHandler;
	private WebView webView;
	private static String urlPattern = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";// 绑定url获取正则表达式

	public KfsjjKhAgreement(Context context) {
		super(context);
	}

	public KfsjjKhAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static String getContent(KfsjjKhAgreement agreement) {
		return agreement.content;
	}

	public static WebView getWebView(KfsjjKhAgreement agreement) {
		return agreement.webView;
	}

	private void initViews() {
		webView = (WebView) findViewById(2131100008);
		closeButton = (Button) findViewById(R.id.btn_xieyizhan_close);
		submitButton = (Button) findViewById(R.id.btn_xieyi_submit);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// AgreementHandler's constructor ignores the second argument.
		messageHandler = new AgreementHandler(this, null);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The request body is param followed directly by title, with no separator. For example,
		// param "a=1&t=" and title "X" send "a=1&t=X".
		if (id == R.id.btn_xieyi_submit) {
			if (param != null) {
				RequestSender.sendRequest(3067, 2045, getInstanceId(), param + title);
			}
		} else if (id == R.id.btn_xieyizhan_close) {
			RequestSender.sendAction(new ActionEvent(1));
		}
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {// 功能节点解析输入参数
		if (param != null) {// 输入参数非空
			// Title and content are cleared for any non-null input, even one that is not type 5 or
			// has no AgreementParam. param keeps its old value in that case.
			this.title = null;
			this.content = null;
			if (5 == param.getType()) {
				Object obj = param.getValue();
				if (obj instanceof AgreementParam) {
					AgreementParam model = (AgreementParam) obj;
					this.title = model.title;
					this.content = model.content;
					this.param = model.param;
					// The message is sent after the three fields are set, so the handler reads the
					// new content.
					messageHandler.sendEmptyMessage(1);// 当外部功能节点传递参数时，组织数据
				}
			}
		}
	}

	@Override
	public void receive(Response response) {
		if (response == null)
			return;
		if (response instanceof TextResponse) {
			TextResponse textMsg = (TextResponse) response;
			Message message = new Message();
			// Reply id 3059 selects the success dialog, which also closes the page on OK. Every
			// other text reply becomes a plain notice.
			if (textMsg.getId() == 3059) {
				message.what = 3;
			} else {
				message.what = 2;
			}
			message.obj = textMsg.getContent();
			messageHandler.sendMessage(message);
		} else if (response instanceof QuoteMessage) {
			QuoteMessage ctrl = (QuoteMessage) response;

			// Only the second line of the value is used. For example, "x\nTitle" sets title to
			// "Title", and a one-line value leaves the old title in place.
			String status = ctrl.getValue(36721);// 标题
			if (status != null) {
				String[] result = status.split("\n");
				if (result.length > 1 && result[1] != null) {
					this.title = result[1];
				}
			}
			String status2 = ctrl.getValue(36713);// 内容（Base64 编码）
			if (status2 != null) {
				String[] result = status2.split("\n");
				if (result.length > 1 && result[1] != null) {
					// Restores URL-escaped padding before decoding, turning "abc%3D" into "abc=".
					// If UTF-8 is rejected, content is set to that undecoded text.
					String contentData = result[1].replace("%3D", "=");
					byte[] data = Base64.decode(contentData, 0);
					try {
						contentData = new String(data, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					this.content = contentData;
					// Only the content field triggers a redraw; a reply carrying just a title
					// updates the field but not the WebView.
					messageHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	public int OnNotifyProcess(String process) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * post runs the Runnable on this view's UI thread, where the dialog can be created from its
	 * context.
	 */
	public void showTextMessage(CharSequence text) {
		post(new TextMessageRunnable(this, text));
	}

	public void showSuccessMessage(CharSequence text) {
		post(new SuccessMessageRunnable(this, text));
	}

	@Override
	public void lock() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void request() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 获取当前应用页面的实例ID
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public static String getUrlPattern() {
		return urlPattern;
	}

	/**
	 * 外部功能节点传入的协议：标题、内容和提交时的请求参数
	 */
	public static class AgreementParam {
		public String title;
		public String content;
		public String param;
	}

	/**
	 * 1：显示协议内容（网址则加载网页，否则按html显示）；2：提示信息；3：提交成功
	 */
	static class AgreementHandler extends Handler {
		private KfsjjKhAgreement agreement;

		AgreementHandler(KfsjjKhAgreement agreement, Object unused) {
			this.agreement = agreement;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String content = getContent(agreement);
				WebView webView = getWebView(agreement);
				// Skips the redraw when no content has been received yet.
				if (content == null || webView == null) {
					return;
				}
				// The trimmed text is both tested and loaded as a URL, while the HTML branch loads
				// the untrimmed content.
				if (content.trim().matches(getUrlPattern())) {
					webView.loadUrl(content.trim());
				} else {
					webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
				break;
			case 2:
				// msg.obj must be a String; receive puts the TextResponse content there.
				agreement.showTextMessage((String) msg.obj);
				break;
			case 3:
				agreement.showSuccessMessage((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹框显示提示信息
	 */
	static class TextMessageRunnable implements Runnable {
		private KfsjjKhAgreement agreement;
		private CharSequence text;

		TextMessageRunnable(KfsjjKhAgreement agreement, CharSequence text) {
			this.agreement = agreement;
			this.text = text;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(agreement.getContext()).setTitle("提示").setMessage(text)
					.setPositiveButton("确定", null).create().show();
		}
	}

	/**
	 * 弹框显示提交成功，确定后返回
	 */
	static class SuccessMessageRunnable implements Runnable {
		private KfsjjKhAgreement agreement;
		private CharSequence text;

		SuccessMessageRunnable(KfsjjKhAgreement agreement, CharSequence text) {
			this.agreement = agreement;
			this.text = text;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(agreement.getContext()).setTitle("提示").setMessage(text)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Sends the same close action as the close button, after the dialog is
							// dismissed.
							RequestSender.sendAction(new ActionEvent(1));
						}
					}).create().show();
		}
	}
}
