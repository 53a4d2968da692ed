/*
 * Shows a risk-assessment page by fetching its HTML from the server, saving it to app-internal
 * storage and loading that file into a WebView. parseRuntimeParam picks riskType and pageName from
 * an incoming id. request() deletes any cached copy of pageName and sends the fetch. receive()
 * decodes the reply, and SaveHtmlRunnable writes it and tells RiskHandler to load the file.
 * RiskWebClient catches action= URLs raised by the page, sends further requests, and on each reply
 * parses fields into the shared retCode, score and level fields according to riskType, then either
 * moves to the next page or calls back into the page's JavaScript.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageLifecycle3;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RiskTestHelper;
import unnamed.Response;
import unnamed.ContentResponse;
import com.evtanix.lib.security.Base64;

/**
 * 风险测评页面，通过WebView展示服务端返回的HTML内容。
 */
public class JHlCRiskTest extends LinearLayout implements View.OnClickListener,
		PageLifecycle3 ,ColumnCallback {
	public final static String SDCAR_PATH_1 = "file:///sdcard/Android/data/";
	public final static String SDCAR_PATH_2 = "/files/Download/";
	/**
	 * Prefixed to the internal files directory path to build the file URL that RiskHandler loads.
	 */
	public final static String SDCAR_PATH_3 = "file://";
	/**
	 * File names for the saved pages; parseRuntimeParam and nextPage map each riskType to one of
	 * them.
	 */
	public final static String SAVEDRISKASKPAGENAME = "ht_ask_new.html";
	public final static String SAVEDRISKLEVELNEWPAGENAME = "ht_risk_level_new.html";
	public final static String SAVEDRISKDATAPAGENAME = "get_risk_data.html";
	public final static String SAVEDRISKLEVELPAGENAME = "get_risk_level.html";
	public final static String SAVEDINVESTORPAGENAME = "get_investor_data.html";
	/**
	 * Message codes handled by RiskHandler.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	/**
	 * Passed as the first argument of every fetch sent from request() and
	 * RiskWebClient.sendRequest.
	 */
	public final static int FRAME_ID = 2642;
	/**
	 * Decoded page text, cut just after "</html>"; SaveHtmlRunnable writes it to disk.
	 */
	private String htmlContent;
	private Button backButton;// 后退按钮
	private Button riskTestButton;// 重新测评按钮
	private TextView titleText;// 标题
	private WebView webView;// 显示HTML内容的webview
	private RiskHandler handler;// 消息处理
	private RiskWebClient webClient;// WebView客户端
	private String pageName;
	private Dialog alertDialog;
	/**
	 * Lets request() fetch the page only once; nextPage and setHtmlLoaded clear it to force a new
	 * fetch.
	 */
	private boolean htmlLoaded;
	private byte[] htmlBytes;
	/**
	 * Filled by the parse methods from the reply's "extend_return" object and read back by
	 * RiskWebClient.receive to build the JavaScript call; optString gives "" for a missing key.
	 */
	private String retCode = null;
	private String fxjbCur = null;
	private String fxjbScore = null;
	/**
	 * The id taken in parseRuntimeParam; it chooses which page request() fetches and how
	 * RiskWebClient parses replies.
	 */
	private int riskType;
	private String score = null;
	private String level = null;
	private String levelName = null;

	public JHlCRiskTest(Context context) {
		super(context);
	}

	public JHlCRiskTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化变量
	private void initViews() {
		// Looks views up in the inflated layout, so it must run after inflation; onFinishInflate
		// calls it.
		backButton = (Button) findViewById(2131099693);
		backButton.setOnClickListener(this);
		riskTestButton = (Button) findViewById(2131100367);
		riskTestButton.setOnClickListener(this);
		titleText = (TextView) findViewById(2131100366);
		webView = (WebView) findViewById(2131100368);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Makes the WebView use cached resources when it has them and go to the network only
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webClient = new RiskWebClient(this, null);
		// Registers this view under the name "risktestobj" for scripts in the loaded page.
		webView.addJavascriptInterface(this, "risktestobj");
		webView.setWebViewClient(webClient);
		// Created with the no-argument Handler constructor, so it is bound to the thread running
		// inflation and its messages are handled there.
		handler = new RiskHandler(this);
	}
	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// Back sends ActionEvent(1); the retest button sends a RequestFrame for id 3042.
		if (v == backButton) {
			ActionEvent event = new ActionEvent(1);
			RequestSender.send(event);
		}else if (v == riskTestButton) {
			RequestFrame frame = new RequestFrame(0, 3042);
				RequestSender.send(frame);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs before super so the view fields are set before anything else uses them.
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		RiskTestHelper.release(this);
	}

	@Override
	public void onForeground() {

	}

	/**
	 * Only type-5 params are read, and the value is cast to Integer. A non-Integer value throws
	 * ClassCastException, and null throws NullPointerException. For example, 2643 selects
	 * ht_risk_level_new.html and sets a title. 2642 sets no title and keeps the current one. Any
	 * other id except -1 still sets riskType but leaves pageName unchanged. -1 is ignored.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam paramObj) {
		if (paramObj != null) {
			if (paramObj.getType() == 5) {
				int id = ((Integer) paramObj.getValue()).intValue();
				if (id != -1) {
					if (id == 2644) {
						setTitleText("\u80a1\u7968\u98ce\u9669\u6d4b\u8bc4");
						pageName = SAVEDRISKDATAPAGENAME;
					} else if (id == 2645) {
						pageName = SAVEDRISKLEVELPAGENAME;
						setTitleText("\u80a1\u7968\u98ce\u9669\u4fe1\u606f\u67e5\u8be2");
					} else if (id == 2642) {
						pageName = SAVEDRISKASKPAGENAME;
					} else if (id == 2643) {
						pageName = SAVEDRISKLEVELNEWPAGENAME;
						setTitleText("\u98ce\u9669\u4fe1\u606f\u67e5\u8be2");
					} else if (id == 2668) {
						pageName = SAVEDINVESTORPAGENAME;
						setTitleText("\u6295\u8d44\u8005\u9002\u5f53\u6027\u8bc4\u4f30");
					}
					riskType = id;
				}
			}
		}
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * 显示对应的风险测试页面（第一次的时候加载）
	 */
	@Override
	public void request() {
		// The fetch happens only while no page is loaded. Cached copies in the external Downloads
		// directory and in the internal files directory are deleted first, so an old page is not
		// shown. The deletes run on their own threads and are not waited for.
		if (!htmlLoaded) {
			htmlLoaded = false;
			// 如果有带缓存的html文件，删除
			if (null != pageName) {
				File dir = getContext().getExternalFilesDir(
						Environment.DIRECTORY_DOWNLOADS);
				// getExternalFilesDir returns null when external storage is unavailable, in which
				// case only the internal copy is deleted.
				if (dir != null) {
					File file = new File(dir.getAbsolutePath(), pageName);
					deleteHTMLFile(file);
				}
				File fileForMobile = new File(getContext().getFilesDir(), pageName);
				deleteHTMLFile(fileForMobile);
			}
			// When the user is logged out, a prompt appears and nothing is fetched.
			if (UserSession.getInstance().getAccount().isLoggedIn()) {
				// Each riskType selects a server-side HTML path. 2668 requests the same path as
				// 2642. A riskType outside these five sends nothing.
				if (riskType == 2642
						){
					// The third argument comes from queryUserState and is -1 when that lookup
					// fails.
					RequestSender.send(FRAME_ID,
							2050,
							queryUserState(),
							1245184,
							"wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				} else if (riskType == 2643) {
					RequestSender.send(
							FRAME_ID,
							2050,
							queryUserState(),
							1245184,
							"wt_url=param*html/fxpc/mobile_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				} else if (riskType == 2644) {
					RequestSender.send(
							FRAME_ID,
							2050,
							queryUserState(),
							1245184,
							"wt_url=param*html/fxpc/get_risk_data.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				} else if (riskType == 2645) {
					RequestSender.send(
							FRAME_ID,
							2050,
							queryUserState(),
							1245184,
							"wt_url=param*html/fxpc/get_risk_level.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				} else if(riskType == 2668) {
					RequestSender.send(
							FRAME_ID,
							2050,
							queryUserState(),
							1245184,
							"wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}
			} else {
				showLoginFirst();
			}
		}
	}

	// 获取请求所需的编号，失败时返回-1
	private int queryUserState() {
		// Stays -1 when RiskTestHelper throws RequestException; the exception is only printed.
		int ret = -1;
		try {
			ret = RiskTestHelper.getRiskLevelCode(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int OnNotifyProcess(String aStockCode) {
		return 0;
	}

	// 没登陆的提示
	private void showLoginFirst() {
		// The toast is routed through handler so it is shown on the handler's thread even when
		// this runs from a WebViewClient callback. The frame for 2602 is then sent with
		// setRuningInUIThread(false).
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestFrame frame = new RequestFrame(0,
				2602);
		frame.setRuningInUIThread(false);
		RequestSender.send(frame);
	}
	
	
	// 发送请求（外部入口）
	public void requestRiskInfo(String params) {
		// webClient is null until initViews has run.
		webClient.sendRequest(params);
	}

	// 设置UI线程主题文字
	private void setTitleText(final String titleStr) {
		// Posts the change so the TextView is updated on the UI thread even when the caller is a
		// reply callback.
		this.post(new TitleRunnable(this, titleStr));
	}

	// 对于请求回来的数据进行解析处理
	@Override
	public void receive(Response resp) {
		// The body is read as GBK text, "extend_return"."data" is extracted, and it is
		// Base64-decoded into UTF-8 HTML. For example, text ending "</html>" followed by stray
		// characters is cut at the index of "</html>" plus 7, the tag's length, keeping the tag.
		// Any exception is printed and htmlLoaded stays false, so the next request() fetches
		// again.
		if (resp instanceof ContentResponse) {
			byte[] data = ((ContentResponse) resp).getBody();
			try {
				String extractContent = extractData(new String(data, "GBK"));
				htmlBytes = Base64.decode(extractContent, 0);
				htmlContent = new String(htmlBytes, "utf-8");
				int end = htmlContent.indexOf("</html>");
				this.htmlContent = end >= 0 ? htmlContent.substring(0, end + 7) : htmlContent;
				// htmlLoaded is set as soon as the save thread starts, before the file has been
				// written.
				saveHTMLInInternalStorage();
				htmlLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 在内部存储中保存HTML
	public void saveHTMLInInternalStorage() {
		// Writes the file off the calling thread; SaveHtmlRunnable sends HANDLER_UPDATE_WEBVIEW
		// only after a successful write.
		new Thread(new SaveHtmlRunnable(this)).start();
	}

	// 删除本地对应的HTML文件
	public void deleteHTMLFile(File path) {
		new Thread(new DeleteFileRunnable(this, path)).start();
	}

	// 弹出警告对话框
	private void showAlert(String message) {
		// The dialog cannot be cancelled by the back key, so it closes only through OK and
		// DialogOkListener.
		alertDialog = new AlertDialog.Builder(getContext()).setTitle(
				2131296473).setMessage(message).setPositiveButton(
				android.R.string.ok, new DialogOkListener(this)).setCancelable(
				false).create();
		alertDialog.show();
	}

	/**
	 * 从返回包中解析content内容
	 */
	private String extractData(String result) {
		// Returns null for null or empty input and for invalid JSON. When "extend_return" is
		// absent, optJSONObject returns null and the chained optString throws
		// NullPointerException. That exception is not caught here and reaches the catch-all in
		// receive.
		String data = null;
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (null != jsonObj) {
					data = jsonObj.optJSONObject("extend_return").optString(
							"data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 暂时不用的方法
	 */
	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {

	}

	/**
	 * Static accessors read or write an instance's private state. Each setter returns the value it
	 * stores.
	 */
	public static TextView getTitleText(JHlCRiskTest jHlCRiskTest) {

		return jHlCRiskTest.titleText;
	}

	public static void parseRetcode(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.parseRetcode(result);
	}

	/**
	 * Sets retCode from "extend_return"."retcode", or null when that object is missing. On empty
	 * input or invalid JSON it keeps the previous reply's value.
	 */
	private void parseRetcode(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if (null != jsonObj) {
					JSONObject extendReturnJsonObject = jsonObj
							.optJSONObject("extend_return");
					retCode = extendReturnJsonObject != null ? extendReturnJsonObject.optString(
							"retcode") : null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void parseRetcode2(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.parseRetcode2(result);
	}

	private void parseRetcode2(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if (null != jsonObj) {
					JSONObject extendReturnJsonObject = jsonObj
							.optJSONObject("extend_return");
					retCode = extendReturnJsonObject != null ? extendReturnJsonObject.optString(
							"retcode") : null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static int getRiskType(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.riskType;
	}

	public static void parseRiskScore(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.parseRiskScore(result);
	}

	/**
	 * A missing "extend_return" is replaced by an empty object, so all four fields become ""
	 * rather than null.
	 */
	private void parseRiskScore(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if (null != jsonObj) {
					JSONObject extendReturnJsonObject = jsonObj
							.optJSONObject("extend_return");
					if (extendReturnJsonObject == null) {
						extendReturnJsonObject = new JSONObject();
					}
					retCode = extendReturnJsonObject.optString("retcode");
					score = extendReturnJsonObject.optString("score");
					level = extendReturnJsonObject.optString("level");
					levelName = extendReturnJsonObject.optString("level_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void parseInvestAdvice(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.parseInvestAdvice(result);
	}

	/**
	 * Matches parseRiskScore except that level is read from "invest_advice".
	 */
	private void parseInvestAdvice(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if (null != jsonObj) {
					JSONObject extendReturnJsonObject = jsonObj
							.optJSONObject("extend_return");
					if (extendReturnJsonObject == null) {
						extendReturnJsonObject = new JSONObject();
					}
					retCode = extendReturnJsonObject.optString("retcode");
					score = extendReturnJsonObject.optString("score");
					level = extendReturnJsonObject.optString("invest_advice");
					levelName = extendReturnJsonObject.optString("level_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setTitleText(JHlCRiskTest jHlCRiskTest, String string) {
		jHlCRiskTest.setTitleText(string);
	}

	public static String getPageName(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.pageName;
	}

	public static int setRiskType(JHlCRiskTest jHlCRiskTest, int i) {
		jHlCRiskTest.riskType = i;
		return i;
	}

	public static String getHtmlContent(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.htmlContent;
	}

	public static WebView getWebView(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.webView;
	}

	public static RiskHandler getHandler(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.handler;
	}

	public static void showLoginFirst(JHlCRiskTest jHlCRiskTest) {
		jHlCRiskTest.showLoginFirst();
	}

	public static String getRetCode(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.retCode;
	}

	public static void showAlert(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.showAlert(result);
	}

	public static String setPageName(JHlCRiskTest jHlCRiskTest,
			String savedInvestorPagename) {
		jHlCRiskTest.pageName = savedInvestorPagename;
		return savedInvestorPagename;
	}

	public static boolean setHtmlLoaded(JHlCRiskTest jHlCRiskTest,
			boolean htmlLoaded) {
		jHlCRiskTest.htmlLoaded = htmlLoaded;
		return htmlLoaded;
	}

	public static String getFxjbCur(JHlCRiskTest jHlCRiskTest) {

		return jHlCRiskTest.fxjbCur;
	}

	public static String getFxjbScore(JHlCRiskTest jHlCRiskTest) {

		return jHlCRiskTest.fxjbScore;
	}

	public static String getLevel(JHlCRiskTest jHlCRiskTest) {

		return jHlCRiskTest.level;
	}

	public static void parseRiskLevel(JHlCRiskTest jHlCRiskTest, String result) {
		jHlCRiskTest.parseRiskLevel(result);
	}

	/**
	 * Fills fxjbCur, retCode and fxjbScore for the riskType 2643 reply, using "" for missing keys.
	 */
	private void parseRiskLevel(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);

				if (null != jsonObj) {
					JSONObject extendReturnJsonObject = jsonObj
							.optJSONObject("extend_return");
					if (extendReturnJsonObject == null) {
						extendReturnJsonObject = new JSONObject();
					}
					fxjbCur = extendReturnJsonObject.optString("jj_fxjb_cur");
					retCode = extendReturnJsonObject.optString("retcode");
					fxjbScore = extendReturnJsonObject
							.optString("jj_fxjb_score");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getScore(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.score;
	}
	public static String getLevelName(JHlCRiskTest jHlCRiskTest) {
		return jHlCRiskTest.levelName;
	}

	/**
	 * 在界面线程上设置标题
	 */
	static class TitleRunnable implements Runnable {
		private final JHlCRiskTest page;
		private final String title;

		TitleRunnable(JHlCRiskTest page, String title) {
			this.page = page;
			this.title = title;
		}

		@Override
		public void run() {
			// titleText is null if the title is posted before initViews has run.
			if (page.titleText != null) {
				page.titleText.setText(title);
			}
		}
	}

	/**
	 * 把网页保存到内部存储的 pageName，保存后通知界面加载它
	 */
	static class SaveHtmlRunnable implements Runnable {
		private final JHlCRiskTest page;

		SaveHtmlRunnable(JHlCRiskTest page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Reads pageName when it runs, not when it was created. The file in getFilesDir is
			// overwritten in UTF-8, matching the WebView's default encoding. On IOException no
			// load message is sent, so the WebView is not reloaded.
			if (page.pageName == null || page.htmlContent == null) {
				return;
			}
			OutputStreamWriter writer = null;
			try {
				writer = new OutputStreamWriter(new FileOutputStream(new File(page.getContext().getFilesDir(),
						page.pageName)), "UTF-8");
				writer.write(page.htmlContent);
				writer.flush();
				page.handler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除本地保存的网页文件
	 */
	static class DeleteFileRunnable implements Runnable {
		private final File file;

		DeleteFileRunnable(JHlCRiskTest page, File file) {
			this.file = file;
		}

		@Override
		public void run() {
			// Only an existing regular file is deleted; the result of delete() is ignored.
			if (file != null && file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * HANDLER_UPDATE_WEBVIEW：加载内部存储中保存的网页；HANDLER_LOGIN_FIRST：提示先登录
	 */
	static class RiskHandler extends Handler {
		private final JHlCRiskTest page;

		RiskHandler(JHlCRiskTest page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				if (page.webView != null) {
					page.webView.loadUrl(SDCAR_PATH_3 + page.getContext().getFilesDir() + "/" + page.pageName);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), com.evtanix.plat.android.R.string.login_first, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 网页与委托的交互：网页以 action=... 的地址发出请求，应答解析后回给网页
	 */
	static class RiskWebClient extends WebViewClient implements DataReceiver {
		private final JHlCRiskTest page;
		/**
		 * -1 until the first sendRequest; each call registers this client again and keeps the
		 * latest id.
		 */
		private int instanceId = -1;

		RiskWebClient(JHlCRiskTest page, Object unused) {
			this.page = page;
		}

		/**
		 * 以 wt_url 请求风险信息，应答回到 receive
		 */
		public void sendRequest(String params) {
			// The registered id goes out as the third send argument, so the reply comes back to
			// receive(StuffBaseStruct).
			instanceId = InstanceRegistry.registerQuietly(this);
			RequestSender.send(FRAME_ID, 2050, instanceId, 1245184, "wt_url=" + params);
		}

		@Override
		public void request() {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// The decoded URL is split on '^' and the second piece is sent as the wt_url value.
			// For example, "...action=req_risk_info^param*x" sends "wt_url=param*x". Pieces after
			// the second are ignored, and a URL with no '^' sends nothing.
			String urlStr = URLDecoder.decode(url);
			if (urlStr.contains("action=req_risk_info")) {
				String[] params = urlStr.split("\\^");
				if (params.length >= 2) {
					sendRequest(params[1]);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true on every path, so the WebView never navigates on its own. Actions are
			// checked only when the user is logged in. An unrecognised URL, or an alert or ask URL
			// with no '^' part, shows an error alert with the decoded URL.
			if (!UserSession.getInstance().getAccount().isLoggedIn()) {
				page.showLoginFirst();
				return true;
			}
			String urlStr = URLDecoder.decode(url);
			String[] params = urlStr.split("\\^");
			if (urlStr.contains("action=risk_ask_alert") && params.length >= 2) {
				page.showAlert(params[1]);
			} else if (urlStr.contains("action=req_risk_ask") && params.length >= 2) {
				sendRequest(params[1]);
			} else if (urlStr.contains("action=risk_ask_back")) {
				// Acts like the back button.
				RequestSender.send(new ActionEvent(1));
			} else {
				page.showAlert("请求参数错误" + urlStr);
			}
			return true;
		}

		@Override
		public void receive(StuffBaseStruct stuff) {
			// Ignores any other reply type. A reply whose buffer cannot be read as GBK is printed
			// and dropped.
			if (!(stuff instanceof StuffResourceStruct)) {
				return;
			}
			String result;
			try {
				result = new String(((StuffResourceStruct) stuff).getBuffer(), "GBK");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// For 2642 and 2644, retCode "1" moves to the result page, 2643 or 2645 respectively;
			// any other code is passed to the page's afterTest. For 2643 and 2645 the parsed
			// fields go to afterTest, and for 2668 they go to getResult.
			if (page.riskType == 2642) {
				// 测评提交成功后转到风险等级查询
				page.parseRetcode(result);
				if ("1".equals(page.retCode)) {
					nextPage(2643, SAVEDRISKLEVELNEWPAGENAME, "\u98ce\u9669\u4fe1\u606f\u67e5\u8be2");
				} else {
					evaluate("afterTest", page.retCode);
				}
			} else if (page.riskType == 2643) {
				page.parseRiskLevel(result);
				evaluate("afterTest", page.retCode, page.fxjbCur, page.fxjbScore);
			} else if (page.riskType == 2644) {
				page.parseRetcode2(result);
				if ("1".equals(page.retCode)) {
					nextPage(2645, SAVEDRISKLEVELPAGENAME, "\u80a1\u7968\u98ce\u9669\u4fe1\u606f\u67e5\u8be2");
				} else {
					evaluate("afterTest", page.retCode);
				}
			} else if (page.riskType == 2645) {
				page.parseRiskScore(result);
				evaluate("afterTest", page.retCode, page.level, page.score, page.levelName);
			} else if (page.riskType == 2668) {
				page.parseInvestAdvice(result);
				evaluate("getResult", page.retCode, page.level, page.score, page.levelName);
			}
		}

		private void nextPage(int nextType, String pageName, String title) {
			// htmlLoaded is cleared before request() so the new page is fetched. request() also
			// deletes any cached file under the new pageName.
			page.riskType = nextType;
			page.pageName = pageName;
			page.htmlLoaded = false;
			page.request();
			page.setTitleText(title);
		}

		/**
		 * Builds a javascript: URL, turning each null into '' and escaping single quotes. For
		 * example, evaluate("afterTest", "0", "it's") gives javascript:afterTest('0','it\'s');.
		 * The load is posted to the UI thread.
		 */
		private void evaluate(String function, String... args) {
			StringBuilder js = new StringBuilder("javascript:").append(function).append("(");
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					js.append(",");
				}
				js.append("'").append(args[i] == null ? "" : args[i].replace("'", "\\'")).append("'");
			}
			js.append(");");
			final String script = js.toString();
			page.post(new Runnable() {
				@Override
				public void run() {
					if (page.webView != null) {
						page.webView.loadUrl(script);
					}
				}
			});
		}
	}
}
