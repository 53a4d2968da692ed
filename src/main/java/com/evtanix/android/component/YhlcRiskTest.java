/*
 * Shows a risk-assessment questionnaire as a downloaded HTML page in a WebView and moves the user
 * between assessment steps. parseRuntimeParam picks the assessment type, page file name and step
 * flags, and request() then fetches the page: receive decodes the Base64 HTML out of the JSON
 * reply, and a background task saves it to a file. The handler loads that file into the WebView.
 * When a page finishes loading, onPageFinished calls updateRiskPage, which either hides the
 * selection or fetches the questions through RiskRequestTask and renders them with
 * render_question. Links the page follows are caught by RiskWebViewClient and become alerts,
 * requests or a back action. Most state lives in instance fields shared by these callbacks, so a
 * reply's effect depends on the fields left by earlier calls.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BinaryResponse;
import unnamed.Base64Util;
import unnamed.ColumnCallback;
import unnamed.GotoFrameAction;
import unnamed.InstanceRegistry;
import unnamed.IoUtils;
import unnamed.StringUtils2;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.ActionEvent;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.UserSession;

/**
 * Acts as the reply callback for the page request and as the target of the JavaScript bridge
 * registered in initViews.
 */
public class YhlcRiskTest extends LinearLayout implements View.OnClickListener,ColumnCallback,PageLifecycle3{
	
	private WebView webView;
	private RiskWebViewClient webViewClient;
	private Button submitButton;
	private TextView statusText;
	private RiskHandler handler;
	/**
	 * Message codes for RiskHandler: 1 loads the saved page and 2 shows the log-in toast.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW  =1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	/**
	 * Frame id passed on every RequestSender.send in this class.
	 */
	public static final int FRAME_ID = 3091;
	private boolean htmlLoaded;
	/**
	 * Used both as the name of the saved HTML file and as the file deleted before a new fetch. It
	 * is changed by parseRuntimeParam, by receive on a type-switch code and by request.
	 */
	private String pageFileName = SAVEDRISKASKPAGENAME;
	public static final String SAVEDRISKASKPAGENAME = "yhlc_ask.html";
	
	/**
	 * SaveHtmlTask joins PATH_1 + package name + PATH_2 + file name into the URL it loads.
	 * RiskHandler uses PATH_3 in front of the internal files directory.
	 */
	public  static final String SDCAR_PATH_1 = "file:///sdcard/Android/data/";
	public  static final String SDCAR_PATH_2 = "/files/Download/";
	public  static final String SDCAR_PATH_3 = "file://";
	
	/**
	 * PostStepTask sends this text followed by the step flag, as one control whose value is the
	 * flag.
	 */
	private static String ctrlParamPrefix = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=";
	
	private String htmlContent;
	private String retCode = null;
	private String retMsg = null;
	private byte[] htmlBytes;
	/**
	 * Stops updateRiskPage from asking for the questions again each time a page finishes loading.
	 * It is reset only when a TextResponse switches the type.
	 */
	private boolean questionRendered = false;
	/**
	 * 当前类型
	 */
	private int riskType = -1;
	private boolean needReload = false;
	private Dialog dialog;
	private String questionData;
	private String selectedIndex = "0";
	private String selectValue;
	/** 直接模式 */
	private boolean directMode = false;
	/** 有无选项 */
	private boolean hasSelection = false;
	
	/**
	 * Step flags: parseRuntimeParam sets the pair for a type, and parseExtendReturn shifts
	 * nextFlag into prevFlag whenever the server sends next_flag.
	 */
	private String prevFlag;
	private String nextFlag;
	/** 步骤改变了么 */
	private boolean stepChanged = false;

	public YhlcRiskTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YhlcRiskTest(Context context) {
		super(context);
	}

	public void onRemove()  {
		InstanceRegistry.unregister(this);
	}


	/**
	 * Accepts "type|selection", a plain numeric string, or an Integer. For example, "3102|A" gives
	 * type 3102 and selectValue "A", and sets hasSelection and directMode. "3101" sets only
	 * directMode, and an Integer leaves directMode false. A non-numeric type throws
	 * NumberFormatException, and a selection part is required after the bar because values[1] is
	 * read. A null param keeps type -1. Types other than 3100 to 3102 are still stored in riskType
	 * but keep the default page and flags.
	 */
	public void parseRuntimeParam(RuntimeParam paramEntity) {
		int type = -1;
		if(paramEntity!=null){
			String valueStr = paramEntity.getValue().toString();
			if(valueStr.contains("|")){
				String[] values  = valueStr.split("\\|");
				type = Integer.parseInt(values[0]);
				selectValue = values[1];
				hasSelection = true;
				directMode = true;
			}else{
				//直接模式，入参是字符串类型
				Object value = paramEntity.getValue();
				if(value instanceof String){
					type =  Integer.parseInt((String)value);
					directMode = true;
				}
				else{
					type = (Integer) paramEntity.getValue();
				}
			}
			if(type == 3100){
				pageFileName = "jj_risk_eval.html";
				postTitle("普通基金评测");
				prevFlag = "";
				nextFlag = "djfxpc";
			}else if(type == 3101){
				pageFileName = "dj_risk_eval.html";
				postTitle("信达基金评测");
				prevFlag = "djfxpc";
				nextFlag = "djyhlcfxpc";
			}else if(type == 3102){
				pageFileName = "lc_risk_eval.html";
				postTitle("银行基金评测");
				prevFlag = "djyhlcfxpc";
				nextFlag = "djopen";
			}
		}
		riskType = type;
	}

	public void onPageFinishInflate() {

	}

	/**
	 * Binds the child views, enables JavaScript, and exposes this object to page scripts as
	 * "risktestobj". The handler is created with no looper, so it posts to the thread running the
	 * inflation. It must exist before any save task or requireLogin sends it a message.
	 */
	private void initViews(){
		submitButton = (Button)findViewById(R.id.submitquestion);
		submitButton.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.riskevalue);
		statusText = (TextView)findViewById(R.id.riskstatus);
		WebSettings webSettings = webView.getSettings();

		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		
		webViewClient = new RiskWebViewClient(this, null);

		webView.addJavascriptInterface(this, "risktestobj");

		webView.setWebViewClient(webViewClient);
		handler = new RiskHandler(this);
	}


	/**
	 * Only the submit button reacts. In non-direct mode it fires the same ActionEvent(1) as the
	 * page's back link. In direct mode it jumps back with prevFlag and code 0.
	 */
	public void onClick(View paramView) {
		if(paramView == submitButton){
			if(!directMode){
				RequestSender.executeAction(new ActionEvent(1));
					
			}else{
				postStepCode(prevFlag, 0);
			}
			
		}
	}

	/**
	 * View.post queues the jump onto the UI thread, so callers on other threads can use it.
	 */
	private void postStepCode(String flag,int code) {
		post(new PostStepCodeTask(this, flag, code));
	}

	private void postStep(String flag,String data) {
		post(new PostStepTask(this, flag, data));
	}

	/**
	 * Keeps the dialog in a field so OkClickListener can dismiss it. The dialog cannot be
	 * cancelled, so OK is the only way to close it.
	 */
	private void showAlert(String message) {
		dialog = new AlertDialog.Builder(getContext())
		.setTitle(R.string.dialog_alert_title)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok,new OkClickListener(this))
		.setCancelable(false).create();
		dialog.show();
	}

	protected void onFinishInflate() {
		// Runs once inflation has added the children, so findViewById can resolve them.
		initViews();
		super.onFinishInflate();
	}



	public void saveHTMLInInternalStorage(){
		// Writing happens off the UI thread, and the WebView is loaded later through the handler
		// message the task sends on success.
		new Thread(new SaveInternalTask(this)).start();
	}

	public void saveHTMLFile(){
		new Thread(new SaveHtmlTask(this)).start();
	}

	public void requestRiskInfo(String jsonString){
		// Sends the given wt_url parameter through the WebView client, so the reply reaches its
		// receive and then afterTest.
		webViewClient.loadInfo(jsonString);
	}

	public void requestRisk(){
		// The task registers itself as its own listener, so the question reply comes back to the
		// task's receive.
		RiskRequestTask task = new RiskRequestTask(this);
		task.setListener(task);
		task.request();
	}

	public void deleteHTMLFile(File existedFile) {
		new Thread(new DeleteFileTask(this, existedFile)).start();
	}

	public void lock() {

	}

	public void onActivity() {

	}

	public void onBackground() {

	}

	public void onForeground() {

	}

	/**
	 * Handles three reply kinds. For a BinaryResponse, the GBK text is parsed, and an unknown next
	 * step makes it jump back with prevFlag and code 1 before the HTML is decoded anyway. The HTML
	 * is cut just after "</html>": with the tag at index 100 it keeps 107 characters and drops any
	 * trailing bytes. Any exception is printed and leaves htmlLoaded false.
	 */
	public void receive(Response paramResponse) {
		if(paramResponse instanceof BinaryResponse){
			byte[] data = ((BinaryResponse) paramResponse).getData();
			try {
				String extendReturnJson = parseExtendReturn(new String(data, "GBK"));
				if(stepChanged){
					stepChanged = false;
					postStepCode(prevFlag,1);
				}
				htmlBytes = Base64Util.decode(extendReturnJson);
				htmlContent = new String(htmlBytes, "utf-8");
				int index = htmlContent.indexOf("</html>");
				if(index >= 0){
					htmlContent = htmlContent.substring(0,index+7);
				}
				saveHTMLInInternalStorage();
				htmlLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(paramResponse instanceof TextResponse){
			// This local int hides the String field retCode, so the field is not changed here.
			int retCode = ((TextResponse)paramResponse).getCode();
			// Each of these codes forces one assessment type, resets the loaded and rendered
			// flags, and fetches that type's page again. prevFlag is left as it was.
			if(retCode == 32661 || retCode == 32659 || retCode == 32660){
				if(retCode == 32661){
					riskType = 3100;
					pageFileName = "jj_risk_eval.html";
					postTitle("普通基金评测");
					nextFlag = "djfxpc";
				}else if(retCode == 32659){
					riskType = 3101;
					pageFileName = "dj_risk_eval.html";
					postTitle("信达基金评测");
					nextFlag = "djyhlcfxpc";
				}else if(retCode == 32660){
					riskType = 3102;
					pageFileName = "lc_risk_eval.html";
					postTitle("银行基金评测");
					nextFlag = "djopen";
				}
				htmlLoaded = false;
				needReload = false;
				questionRendered = false;
				request();
			}
		}else if(paramResponse instanceof TableResponse){
			// A table reply carrying field 3096 sends the user back to the step flag "djopen" with
			// code 1.
			if(((TableResponse)paramResponse).getField(3096)!=null){
				postStepCode("djopen", 1);
			}
		}
	}

	/**
	 * Returns extend_return.data, or "" if data is missing, or null for null, empty or unparsable
	 * text. A missing extend_return throws a NullPointerException, which this method does not
	 * catch, so the caller's catch handles it. For example, nextFlag "djfxpc" and next_flag "abc"
	 * give prevFlag "djfxpc" and nextFlag "abc", and stepChanged becomes true because "abc" is
	 * none of the three known flags.
	 */
	private String parseExtendReturn(String dataString) {
		String extendStr = null;
		if(dataString!=null && !"".equals(dataString)){
			try {
				JSONObject jsonObject = new JSONObject(dataString);
				JSONObject extendJson = jsonObject.optJSONObject("extend_return");
				extendStr = extendJson.optString("data");
				if(extendJson.has("next_flag")){
					prevFlag = nextFlag;
					nextFlag = extendJson.optString("next_flag");
					if(!"djfxpc".equals(nextFlag) && !"djyhlcfxpc".equals(nextFlag) && !"djopen".equals(nextFlag)){
						stepChanged = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return extendStr;
	}

	/**
	 * Writes the shared retCode and retMsg fields that callers read right after this call. Missing
	 * keys become "". Null, empty or unparsable input leaves the previous values in place.
	 */
	private void parseRetInfo(String dataString){
		if(dataString!=null && !"".equals(dataString)){
			try {
				JSONObject jsonObject = new JSONObject(dataString);
				JSONObject extendJson = jsonObject.optJSONObject("extend_return");
				retCode  = extendJson.optString("retcode");
				retMsg = extendJson.optString("retmsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}

	}

	/** 获取requestid */
	private int getRequestId(){
		// Registers this object for the reply. If the registry is full, -1 is returned and passed
		// to send unchanged.
		int requestId = -1;
		try {
			requestId = InstanceRegistry.register(this);
		} catch (com.evtanix.exception.QueueFullException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	/**
	 * Does nothing once a page has loaded. Otherwise it deletes the earlier copy in external
	 * Downloads on another thread, so the deletion may finish after the request is sent. A user
	 * who is not logged in is sent to log in. Type -1 requests the default yhlc_ask page, and
	 * types 3100 to 3102 request their own page. Any other type sends nothing.
	 */
	public void request() {
		if(!htmlLoaded){
			htmlLoaded = false;
			if(pageFileName!=null){
				final File externalFilesDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				if (externalFilesDir != null) {
					File existedFile = new File(externalFilesDir.getAbsolutePath(),pageFileName);
					deleteHTMLFile(existedFile);
				}
			}

			if (!UserSession.getInstance().getAccount().isLoggedIn()) {
				requireLogin();
			}else{
				if(riskType  == -1){
					RequestSender.send(FRAME_ID, 2050, getRequestId(), 1245184,
							"wt_url=param*shouji_html/fxpc/yhlc_ask.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}else if(riskType == 3100){
					pageFileName = "jj_risk_eval.html";
					RequestSender.send(FRAME_ID, 2050, getRequestId(), 1245184,
							"wt_url=param*html/fxpc/jj_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}else if(riskType == 3101){
					pageFileName = "dj_risk_eval.html";
					RequestSender.send(FRAME_ID, 2050, getRequestId(), 1245184,
							"wt_url=param*html/fxpc/dj_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}else if(riskType == 3102){
					pageFileName = "lc_risk_eval.html";
					RequestSender.send(FRAME_ID, 2050, getRequestId(), 1245184,
							"wt_url=param*html/fxpc/lc_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
				}
			}
		}

	}


	public void unlock() {

	}

	/**
	 * The toast goes through the handler so it is shown on the handler's thread, and the login
	 * frame opens right after.
	 */
	private void requireLogin(){

		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;

		handler.sendMessage(msg);
		// setRuningInUIThread(false) is passed to the login frame action.
		GotoFrameAction loginAction = new GotoFrameAction(0, 2602);
		loginAction.setRuningInUIThread(false);
		RequestSender.executeFrameAction(loginAction);
	}

	public int OnNotifyProcess(String info) {
		return 0;
	}




	private void renderQuestion(){
		if("".equals(selectedIndex)){
			selectedIndex = "0";
		}
		String json = "null";
		if(questionData != null){
			try {
				Object value = new JSONTokener(questionData).nextValue();
				json = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		webView.loadUrl("javascript:render_question(" + json.replace("%", "\\u0025") + ");");
		questionRendered = true;
	}

	/** 有预选项时隐藏选择，否则按类型请求评测题目 */
	private void updateRiskPage(){
		// Runs after every page load. Type 3102 with a preselected value only hides the selection,
		// and types 3100 to 3102 request questions until they are rendered.
		if(riskType == 3102 && hasSelection){
			hideSelect(selectValue);
		}else{
			switch(riskType){
				case 3100:
				case 3101:
				case 3102:
					if(!questionRendered){
						requestRisk();
					}
					break;
				default:
					break;
			}
		}
	}

	private void hideSelect(String value){
		// 转义后作为 JS 字符串字面量传入
		String escaped = value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
		webView.loadUrl("javascript:hideSelect(\"" + escaped + "\");");
	}



	private void postResult(String code){
        // Both helpers post to the UI thread because replies can arrive on other threads.
        post(new PostResultTask(this, code));
	}

	private void postTitle(String title){
		post(new PostTitleTask(this, title));
	}

	

	/** 在界面线程上跳回银行理财认购页(3081)，参数为 flag|showHis|code */
	static class PostStepCodeTask implements Runnable {
		private final String flag;
		private final int code;

		PostStepCodeTask(YhlcRiskTest page, String flag, int code) {
			this.flag = flag;
			this.code = code;
		}

		public void run() {
			// For example, flag "djfxpc" and code 0 produce the parameter "djfxpc|showHis|0".
			GotoFrameAction action = new GotoFrameAction(1, 3081);
			action.setParam(new RuntimeParam(0, flag + "|showHis|" + code));
			RequestSender.executeFrameAction(action);
		}
	}

	/** 把测评结果交给网页显示，并把当前步骤告诉服务端 */
	static class PostStepTask implements Runnable {
		private final YhlcRiskTest page;
		private final String flag;
		private final String data;

		PostStepTask(YhlcRiskTest page, String flag, String data) {
			this.page = page;
			this.flag = flag;
			this.data = data;
		}

		public void run() {
			// data goes into the script unquoted, so it must already be a valid JavaScript
			// expression. The step is reported only when a flag is given.
			page.webView.loadUrl("javascript:displayAnswer(" + (data == null ? "null" : data) + ");");
			if (flag != null) {
				RequestSender.send(FRAME_ID, 20356, page.getRequestId(), ctrlParamPrefix + flag);
			}
		}
	}

	/** 在界面线程上把应答码交给网页的 afterTest */
	static class PostResultTask implements Runnable {
		private final YhlcRiskTest page;
		private final String code;

		PostResultTask(YhlcRiskTest page, String code) {
			this.page = page;
			this.code = code;
		}

		public void run() {
			// quote turns the code into a JavaScript string literal, and a null code becomes "".
			page.webView.loadUrl("javascript:afterTest(" + JSONObject.quote(code == null ? "" : code) + ");");
		}
	}

	/** 在界面线程上显示测评名称 */
	static class PostTitleTask implements Runnable {
		private final YhlcRiskTest page;
		private final String title;

		PostTitleTask(YhlcRiskTest page, String title) {
			this.page = page;
			this.title = title;
		}

		public void run() {
			if (page.statusText != null) {
				// The title is dropped if the status view has not been bound yet.
				page.statusText.setText(title);
			}
		}
	}

	/** 提示框的确定：关闭提示框 */
	static class OkClickListener implements DialogInterface.OnClickListener {
		private final YhlcRiskTest page;

		OkClickListener(YhlcRiskTest page) {
			this.page = page;
		}

		public void onClick(DialogInterface dialogInterface, int which) {
			if (page.dialog != null) {
				page.dialog.dismiss();
			}
		}
	}

	/** 删除上次保存的网页文件，防止脏数据 */
	static class DeleteFileTask implements Runnable {
		private final File file;

		DeleteFileTask(YhlcRiskTest page, File file) {
			this.file = file;
		}

		public void run() {
			// Only an existing regular file is deleted, and the result of delete is ignored.
			if (file != null && file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	/** 把取到的网页保存到内部存储的 pageFileName，保存后通知加载 */
	static class SaveInternalTask implements Runnable {
		private final YhlcRiskTest page;

		SaveInternalTask(YhlcRiskTest page) {
			this.page = page;
		}

		public void run() {
			OutputStreamWriter writer = null;
			try {
				writer = new OutputStreamWriter(page.getContext().openFileOutput(page.pageFileName, Context.MODE_PRIVATE), "UTF-8");
				writer.write(page.htmlContent);
				writer.flush();
				page.handler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.close(writer);
			}
		}
	}

	/** 把取到的网页保存到外部存储的下载目录，保存后通知加载这个文件 */
	static class SaveHtmlTask implements Runnable {
		private final YhlcRiskTest page;

		SaveHtmlTask(YhlcRiskTest page) {
			this.page = page;
		}

		public void run() {
			File dir = page.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) {
				return;
			}
			OutputStreamWriter writer = null;
			try {
				dir.mkdirs();
				// The loaded URL is built from the fixed path pieces rather than from dir, so it
				// matches the written file only where the external files directory lies under
				// /sdcard/Android/data/<package>/files/Download.
				writer = new OutputStreamWriter(new FileOutputStream(new File(dir, page.pageFileName)), "UTF-8");
				writer.write(page.htmlContent);
				writer.flush();
				page.handler.obtainMessage(HANDLER_UPDATE_WEBVIEW,
						SDCAR_PATH_1 + page.getContext().getPackageName() + SDCAR_PATH_2 + page.pageFileName).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.close(writer);
			}
		}
	}

	/** HANDLER_UPDATE_WEBVIEW：加载保存的网页（obj 带地址时加载它，否则加载内部存储的那份）；HANDLER_LOGIN_FIRST：提示先登录 */
	static class RiskHandler extends Handler {
		private final YhlcRiskTest page;

		RiskHandler(YhlcRiskTest page) {
			this.page = page;
		}

		/**
		 * Runs on the looper of the thread that built it in initViews, so the WebView and Toast
		 * calls run there.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				String url = msg.obj instanceof String ? (String) msg.obj
						: SDCAR_PATH_3 + page.getContext().getFilesDir() + "/" + page.pageFileName;
				page.webView.loadUrl(url);
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/** 按测评类型取题目（未提交时）或提交答案，应答里的题目交给网页的 render_question */
	static class RiskRequestTask implements ColumnCallback {
		private final YhlcRiskTest page;
		private ColumnCallback listener;

		RiskRequestTask(YhlcRiskTest page) {
			this.page = page;
		}

		public void setListener(ColumnCallback listener) {
			this.listener = listener;
		}

		/**
		 * Registers the listener, or the task itself if none is set. The request code depends on
		 * riskType, and an unknown type sends nothing.
		 */
		public void request() {
			int id = InstanceRegistry.registerQuietly(listener != null ? listener : this);
			switch (page.riskType) {
			case 3100:
				RequestSender.send(FRAME_ID, 20376, id, "");
				break;
			case 3101:
				RequestSender.send(FRAME_ID, 20377, id, "");
				break;
			case 3102:
				RequestSender.send(FRAME_ID, 20340, id, "");
				break;
			default:
				break;
			}
		}

		/**
		 * A retcode of "0" shows retMsg in an alert and stops here. Otherwise the questions come
		 * from risk_questions_data, or from yhlc_questions_data when the first is empty, and jgbz
		 * becomes selectedIndex. Rendering is posted to the UI thread.
		 */
		public void receive(Response response) {
			if (!(response instanceof BinaryResponse)) {
				return;
			}
			try {
				String result = new String(((BinaryResponse) response).getData(), "GBK");
				page.parseRetInfo(result);
				if ("0".equals(page.retCode)) {
					final String message = page.retMsg;
					page.post(new Runnable() {
						public void run() {
							page.showAlert(message);
						}
					});
					return;
				}
				JSONObject extendJson = new JSONObject(result).optJSONObject("extend_return");
				if (extendJson == null) {
					return;
				}
				String data = extendJson.optString("risk_questions_data");
				if ("".equals(data)) {
					data = extendJson.optString("yhlc_questions_data");
				}
				page.questionData = data;
				page.selectedIndex = extendJson.optString("jgbz");
				page.post(new Runnable() {
					public void run() {
						page.renderQuestion();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 网页与委托的交互：网页以 action=... 的地址发出请求，应答的 retcode 以 afterTest 回给网页 */
	static class RiskWebViewClient extends WebViewClient implements ColumnCallback {
		private final YhlcRiskTest page;

		RiskWebViewClient(YhlcRiskTest page, Object unused) {
			this.page = page;
		}

		/** 以 wt_url 请求风险信息，应答回到 receive */
		public void loadInfo(String param) {
			// The parameter is appended raw after "wt_url=".
			int id = InstanceRegistry.registerQuietly(this);
			RequestSender.send(FRAME_ID, 2050, id, 1245184, "wt_url=" + param);
		}

		public void request() {
		}

		/**
		 * Any binary reply ends up in the page's afterTest with whatever retCode the parse leaves.
		 */
		public void receive(Response response) {
			if (!(response instanceof BinaryResponse)) {
				return;
			}
			try {
				page.parseRetInfo(new String(((BinaryResponse) response).getData(), "GBK"));
				page.postResult(page.retCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			page.updateRiskPage();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!UserSession.getInstance().getAccount().isLoggedIn()) {
				page.requireLogin();
				return true;
			}
			String urlStr = URLDecoder.decode(url);
			String[] params = StringUtils2.split(urlStr, "^");
			if (urlStr.contains("action=risk_ask_alert") && params.length >= 2) {
				page.showAlert(params[1]);
			} else if (urlStr.contains("action=req_risk_ask") && params.length >= 2) {
				loadInfo(params[1]);
			} else if (urlStr.contains("action=risk_ask_back")) {
				RequestSender.executeAction(new ActionEvent(1));
			} else {
				page.showAlert("请求参数错误" + urlStr);
			}
			return true;
		}
	}
}
