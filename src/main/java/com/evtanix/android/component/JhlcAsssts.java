/*
 * Shows a page of HTML that arrives from the middleware inside a JSON reply, in a WebView.
 * `onFinishInflate` runs `initViews`, which must come first because later calls use the web view
 * and the handler. `parseRuntimeParam` fixes the saved-file name. `request` then removes any older
 * saved copy of that file on a worker thread. It then either asks the user to log in or sends the
 * page request under an id from `InstanceRegistry`. `receive` decodes a binary reply into HTML and
 * posts it to the WebView. A text reply is shown as an alert. `HtmlSaver` can write the HTML to
 * the app's external Downloads folder, then message `ProgressHandler` to load that file by URL.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.BinaryResponse;
import unnamed.Base64Util;
import unnamed.DialogOkListener;

/***************************************************************
 * 理财建议
 *
 **************************************************************/
public class JhlcAsssts extends LinearLayout implements
		View.OnClickListener, PageLifecycle, DataReceiver {
	/**
	 * 页面 ID
	 */
	public static final int PAGE_ID = 20251;
	/**
	 * 框架 ID
	 */
	public static final int FRAME_ID = 3040;

	private WebView webView;
	private PageWebClient webClient;

	/**
	 * Created in `initViews`, so `requestLogin` and `HtmlSaver` both need the layout to be
	 * inflated first.
	 */
	private ProgressHandler handler;
	/** 返回主界面按钮 */
	private Button backButton;

	/**
	 * Set by `receive` after decoding and trimming, and read by `HtmlSaver` from a worker thread.
	 */
	private String htmlContent;
	private byte htmlBytes[];
	/**
	 * Set only by `parseRuntimeParam`. While it is null, `request` deletes nothing and `HtmlSaver`
	 * writes nothing.
	 */
	private String pageName;

	/**
	 * 存放风险测试贴到SD卡的文件名，文件存放在/sdcard/Android/data/<包名>/files/Download/目录下
	 */
	public static final String SAVEDRISKDATAPAGENAME = "get_finance.html"; // 查询
	public static final String SAVEDRISKASKPAGENAME = "mobile_finance.html"; // 提问
	public final static String SDCAR_PATH_1 = "file:///sdcard/Android/data/";
	public final static String SDCAR_PATH_2 = "/files/Download/";

	/**
	 * Message codes handled by `ProgressHandler`. Code 1 loads the saved file; code 2 shows the
	 * login prompt.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	public JhlcAsssts(Context context) {
		super(context);
	}

	public JhlcAsssts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The views exist only once the layout is inflated, which is why this runs from
	 * `onFinishInflate`. The cache mode serves cached content when present and uses the network
	 * otherwise.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();

		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);

		webClient = new PageWebClient(this, null);
		// Page scripts reach this object under the name risktestobj. This works only because
		// JavaScript is enabled on the line above.
		webView.addJavascriptInterface(this, "risktestobj");
		webView.setWebViewClient(webClient);

		handler = new ProgressHandler(this);
	}

	/**
	 * Shows a dialog only for a `StuffTextStruct` with non-null content, using "提示:" when the
	 * caption is missing. Any other input shows nothing.
	 */
	private void showResultDialog(StuffBaseStruct result) {
		if (result != null && result instanceof StuffTextStruct) {
			StuffTextStruct pack = (StuffTextStruct) result;
			String title = pack.getCaption();
			String text = pack.getContent();
			if (text != null) {
				if (title == null) {
					title = "提示:";
				}

				AlertDialog dialog = (new AlertDialog.Builder(getContext()))
						.setTitle(title)
						.setMessage(text)
						.setNegativeButton(
								getResources().getString(
										R.string.label_ok_key),
								new DialogOkListener(this)).create();
				dialog.show();
			}
		}
	}

	public int OnNotifyProcess(String result) {
		return 0;
	}

	/**
	 * The registry id becomes the instance argument of the page request. It is -1 if registration
	 * throws.
	 */
	private int queryStatus() {
		int status = -1;
		try {
			status = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

		return status;
	}

	private boolean progressAllowed = true;

	/**
	 * Called when each page load finishes. It cancels the shared progress bar only while
	 * `progressAllowed` is false. Any exception is printed so the WebView callback never fails.
	 */
	public void dismissProgressBar() {
		try {
			if (!progressAllowed) {
				MiddlewareProxy.cancelProgressbar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void lock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	private boolean requested = false;

	public void onClick(View view) {
		if (view == backButton) {
			// 返回按钮
			RequestSender.executeAction(new BackEvent(1));
		}
	}

	protected void onFinishInflate() {
		// Views are looked up before the superclass call returns, so they are ready before any
		// other lifecycle call.
		initViews();
		super.onFinishInflate();
	}

	public void onForeground() {
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
		// Pairs with the `register` call in `queryStatus`, so replies stop being routed to a
		// removed page.
		InstanceRegistry.unregister(this);
	}

	public void parseRuntimeParam(RuntimeParam param) {
		// The parameter is ignored; the page name is always the "提问" file.
		this.pageName = SAVEDRISKASKPAGENAME;
	}

	/**
	 * Example: bytes read as GBK give {"extend_return":{"data":"<base64>"}}. The data string is
	 * Base64-decoded and read as gb2312 HTML. If "</html>" sits at index 100, substring(0, 107)
	 * keeps the 7-character tag and drops anything after it.
	 */
	public void receive(StuffBaseStruct result) {
		if (result instanceof StuffTextStruct) {
			// 错误包
			this.post(new ErrorDialogTask(this, result));
		} else if (result instanceof BinaryResponse) {
			// 二进制内容包
			byte[] content = ((BinaryResponse) result).getBuffer();
			String encodes = null;
			try {
				encodes = new String(content, "GBK");
				String temp = extractData(encodes);
				htmlBytes = Base64Util.decode(temp);
				htmlContent = new String(htmlBytes, "gb2312");
				int index = htmlContent.indexOf("</html>");
				if (index >= 0) {
					htmlContent = htmlContent.substring(0, index + 7);
				}
				// A final local lets the runnable load this exact text even if a later reply
				// replaces `htmlContent`.
				final String html = htmlContent;
				this.post(new Runnable() {
					public void run() {
						// The HTML is already a decoded Java string, so it is loaded with no base
						// URL and a utf-8 label.
						webView.loadDataWithBaseURL(null, html, "text/html",
								"utf-8", null);
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for null or empty input, or for text that isn't JSON. If "extend_return" is
	 * absent, the next call throws, and the catch in `receive` ends that reply.
	 */
	private String extractData(String encodes) {
		String result = null;
		if (encodes != null && !"".equals(encodes)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(encodes);
				if (jsonObject != null) {
					JSONObject jsonOB_extend_return = jsonObject
							.optJSONObject("extend_return");
					result = jsonOB_extend_return.optString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Deletion is only started here, on its own thread, so it runs alongside the request.
	 */
	public void request() {
		if (requested) {
			return;
		}

		requested = false;
		// 判断下是否需要删除已有网页文件
		if (pageName != null) {
			// `getExternalFilesDir` returns null when external storage isn't available, and the
			// delete is then skipped.
			File dir = getContext().getExternalFilesDir(
					Environment.DIRECTORY_DOWNLOADS);
			if (dir != null) {
				File file = new File(dir.getAbsolutePath(), pageName);
				deleteHTMLFile(file);
			}
		}
		// 未登录需要登录
		if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
			requestLogin();
		} else {
			RequestSender.request(FRAME_ID, PAGE_ID,
					queryStatus(), "");
		}
	}

	public void unlock() {
	}

	/**
	 * The file check and delete run on a new thread, off the caller's thread.
	 */
	public void deleteHTMLFile(File file) {
		Thread saveHTML = new Thread(new HtmlDeleter(this, file));
		saveHTML.start();
	}

	/**
	 * The toast goes through the handler so it shows on the handler's thread. A request packet
	 * built with codes 0 and 2602 is then sent, marked not to run on the UI thread.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestPacket request = new RequestPacket(0, 2602);
		request.setRuningInUIThread(false);
		RequestSender.executeAction(request);
	}

	public void saveHTMLFile() {
		// The file is written off the caller's thread. `HtmlSaver` itself asks for the WebView
		// load once writing ends.
		Thread saveHTML = new Thread(new HtmlSaver(this));
		saveHTML.start();
	}

	/**
	 * 界面线程中处理页面消息：载入已保存的网页、提示先登录
	 */
	static class ProgressHandler extends Handler {
		private final JhlcAsssts page;

		ProgressHandler(JhlcAsssts page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				// Loads the file `HtmlSaver` wrote, by the same folder and name it used.
				page.webView.loadUrl(SDCAR_PATH_1 + page.getContext().getPackageName()
						+ SDCAR_PATH_2 + page.pageName);
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页面内的链接不跳转；页面载入完成后关闭进度框
	 */
	static class PageWebClient extends WebViewClient {
		private final JhlcAsssts page;

		PageWebClient(JhlcAsssts page, Object unused) {
			this.page = page;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels every link navigation, so the WebView stays on the loaded
			// page.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			page.dismissProgressBar();
		}
	}

	/**
	 * 界面线程中弹出服务端的返回信息
	 */
	static class ErrorDialogTask implements Runnable {
		private final JhlcAsssts page;
		private final StuffBaseStruct result;

		ErrorDialogTask(JhlcAsssts page, StuffBaseStruct result) {
			this.page = page;
			this.result = result;
		}

		@Override
		public void run() {
			// Posted through `View.post` by `receive`, so the dialog is built on the UI thread.
			page.showResultDialog(result);
		}
	}

	/**
	 * 后台线程中删除已保存的网页文件
	 */
	static class HtmlDeleter implements Runnable {
		private final File file;

		HtmlDeleter(JhlcAsssts page, File file) {
			this.file = file;
		}

		@Override
		public void run() {
			// Nothing is done when the file is missing, and the result of `delete` is not checked.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 后台线程中把网页内容存到SD卡，存好后通知载入
	 */
	static class HtmlSaver implements Runnable {
		private final JhlcAsssts page;

		HtmlSaver(JhlcAsssts page) {
			this.page = page;
		}

		@Override
		public void run() {
			File dir = page.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			// Writes nothing unless the folder, the page name and decoded HTML all exist.
			if (dir == null || page.pageName == null || page.htmlContent == null) {
				return;
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(dir, page.pageName));
				out.write(page.htmlContent.getBytes("UTF-8"));
				out.flush();
				// Sent only after the write and flush succeed. On an IOException the WebView isn't
				// told to load the file.
				page.handler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in `finally`, so the stream is released even when the write fails.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
