package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;

import unnamed.ActionEvent;
import unnamed.AgreementHandler;
import unnamed.AgreementParam;
import unnamed.Base64Codec;
import unnamed.ColumnCallback;
import unnamed.QuoteMessage;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.SuccessMessageRunnable;
import unnamed.TextMessageRunnable;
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
			this.title = null;
			this.content = null;
			if (5 == param.getType()) {
				Object obj = param.getValue();
				if (obj instanceof AgreementParam) {
					AgreementParam model = (AgreementParam) obj;
					this.title = model.title;
					this.content = model.content;
					this.param = model.param;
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
			if (textMsg.getId() == 3059) {
				message.what = 3;
			} else {
				message.what = 2;
			}
			message.obj = textMsg.getContent();
			messageHandler.sendMessage(message);
		} else if (response instanceof QuoteMessage) {
			QuoteMessage ctrl = (QuoteMessage) response;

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
					String contentData = result[1].replace("%3D", "=");
					byte[] data = Base64Codec.decode(contentData, 0);
					try {
						contentData = new String(data, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					this.content = contentData;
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

}
