/*
 * Shows a document fetched through the middleware as plain text, as HTML or a URL in a WebView, or
 * as a downloaded PDF. parseRuntimeParam reads a ProtocolParam, hides or dismisses the caller's
 * dialog, sets the title and sends the content string as a request. receive decodes the reply,
 * paresInteractData fills content and msgType, and a message to the main-thread handler makes
 * initView pick the view. For PDFs a background thread downloads to a fixed cache file and posts
 * progress, success or failure messages. The volatile isStopDownloadPdf flag, set in onRemove,
 * stops late download results from reaching the UI.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.pdfview.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.IoUtils;
import unnamed.KeyBackHandler;
import unnamed.Logger2;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;

/**
 * 显示/协议
 * 
 */
public class ProtocolPage extends MLinearLayout implements TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {
	public static final String TAG = "ProtocolPage";

	/**
	 * Target page id of the request made in parseRuntimeParam; the reply comes back through
	 * receive.
	 */
	public static final int PROTOCOL_PAGE_ID = 20477;
	/**
	 * Key under which the incoming content string is put into the request parameters.
	 */
	public static final int PROTOCOL_FLAG_KEY = 36721;
	public static final String JSON_EXTEND_DATA = "extend_data";
	public static final String JSON_CONTENT = "content";
	public static final String JSON_TYPE = "type";
	public static final String JSON_ENCODE = "encode";
	/**
	 * Values of the "type" field that initView matches; a missing or other type falls through to
	 * the plain text view.
	 */
	public static final String MSG_TYPE_HTML = "1";
	public static final String MSG_TYPE_URL = "2";
	public static final String MSG_TYPE_PDF = "3";
	/**
	 * When the "encode" field equals this value, the "content" field is Base64 and goes through
	 * base64Decode.
	 */
	public static final String MSG_IS_ENCODE_BY_BASE64 = "1";

	public static final int HANDLER_INIT_VIEW = 0;
	/**
	 * MSG_DOWNLOAD_ERROR is also sent by a successful HTTP response whose body is null or could
	 * not be written; the handler treats it the same as MSG_DOWNLOAD_FAILED.
	 */
	public static final int MSG_DOWNLOAD_SUCCESS = 1;
	public static final int MSG_DOWNLOAD_FAILED = 2; 
	public static final int MSG_DOWNLOAD_ERROR = 3; 
	public static final int MSG_SHOW_PROGRESS_DIALOG = 4;
	public static final String PDF_DIR_NAME = "pdf";
	public static final String PDF_FILE_NAME = "interact_file.pdf";
	public static final String PDF_MIME_TYPE = "application/pdf";
	/**
	 * Dialog handed in by the caller; it is hidden while this page is shown and shown again on
	 * back when ifshow is true.
	 */
	public Dialog dialog;

	public TextView contentTv;
	public WebView contentWeb;
	public PdfView pdfView;
	//内容
	public String content;
	//消息类型
	public String msgType;
	public TitleStruct titleBarStruct;
	/**
	 * Copied from ProtocolParam.show; true means the dialog was only hidden and should come back
	 * on back navigation.
	 */
	public boolean ifshow;
	public HXProgressDialog mProgressDialog;
	/**
	 * Volatile because onRemove and downloadPdf write it on the main thread while the download
	 * thread and its HTTP callbacks read it.
	 */
	public volatile boolean isStopDownloadPdf;

	/**
	 * Bound to the main looper so that view work triggered from receive or from the download
	 * thread runs on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_INIT_VIEW:
				initView();
				break;
			case MSG_DOWNLOAD_SUCCESS:
				// The progress dialog is dismissed before the stop check, so it closes even when
				// the page was removed meanwhile.
				dismissDownloadProgressBar();
				if (isStopDownloadPdf) {
					return;
				}
				pdfView.startPDF(getPdfFilePath());
				break;
			case MSG_DOWNLOAD_FAILED:
			case MSG_DOWNLOAD_ERROR:
				dismissDownloadProgressBar();
				if (isStopDownloadPdf) {
					return;
				}
				showPdfDownloadErrorDialog();
				break;
			case MSG_SHOW_PROGRESS_DIALOG:
				if (isStopDownloadPdf) {
					return;
				}
				showDownloadProcessBar();
				break;
			default:
				break;
			}
		}
	};

	public ProtocolPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Value carried by a runtime param of value type 70; show defaults to true when the
	 * three-argument constructor is used.
	 */
	public static class ProtocolParam {
		public Dialog dialog;
		public String title;
		public String content;
		public boolean show = true;

		public ProtocolParam(Dialog dialog, String title, String content) {
			this.dialog = dialog;
			this.title = title;
			this.content = content;
		}

		public ProtocolParam(Dialog dialog, String title, String content,
				boolean flag) {
			this.dialog = dialog;
			this.title = title;
			this.content = content;
			this.show = flag;
		}

		public static String getContent(ProtocolParam param) {
			return param.content;
		}

		public static boolean isShow(ProtocolParam param) {
			return param.show;
		}

		public static Dialog getDialog(ProtocolParam param) {
			return param.dialog;
		}

		public static String getTitle(ProtocolParam param) {
			return param.title;
		}
	}

	@Override
	public void onForeground() {
		TitleBarHelper.limitTitleWidth(MiddlewareProxy.getTitleBar());
		contentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		if (MiddlewareProxy.getTitleBar() != null) {
			// Back handling is registered in onForeground and cleared in onBackground, so only the
			// foreground page receives it.
			MiddlewareProxy.getTitleBar().setBackListener(this);
		}
		KeyBackHandler.getInstance().setKeyListener(this);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// The flag is set first so that pending callbacks stop posting; queued messages are then
		// dropped and the cached PDF deleted.
		isStopDownloadPdf = true;
		dismissDownloadProgressBar();
		mHandler.removeCallbacksAndMessages(null);
		pdfView.destory();
		deletePdfFile();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		contentTv = (TextView) findViewById(R.id.tv_content);
		contentWeb = (WebView) findViewById(R.id.view_browser);
		pdfView = (PdfView) findViewById(R.id.pdfview);
		// On API 17 and below, password saving is turned off; on API 11 to 16, three named
		// JavaScript interfaces are removed from the WebView.
		if (Build.VERSION.SDK_INT <= 17) {
			contentWeb.getSettings().setSavePassword(false);
		}
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			contentWeb.removeJavascriptInterface("searchBoxJavaBridge_");
			contentWeb.removeJavascriptInterface("accessibility");
			contentWeb.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@Override
	public boolean onBackAction() {
		if (null != dialog && ifshow) {
			dialog.show();
		}
		AppropriateManager.getInstance(getContext()).notifyBackFromProtocol();
		// Returns false, unlike onKeyDownBack, which dispatches its own EQBackAction and returns
		// true.
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam obj) {
		// Runtime params with any value type other than 70 are ignored.
		if (obj != null && obj.getValueType() == 70) {
			ProtocolParam protocolParam = (ProtocolParam) obj.getValue();
			ifshow = ProtocolParam.isShow(protocolParam);
			dialog = ProtocolParam.getDialog(protocolParam);
			if (dialog != null) {
				if (ifshow) {
					// hide keeps the dialog so it can be shown again; dismiss is used when it will
					// not be reshown.
					dialog.hide();
				} else {
					dialog.dismiss();
				}
			}
			if (!TextUtils.isEmpty(ProtocolParam.getTitle(protocolParam))) {
				titleBarStruct = new TitleStruct();
				// Book-title marks are stripped first, for example "《Terms》" becomes "Terms".
				View titleView = TitleBarViewBuilder.buildMiddleTextView(getContext(), splitLeft(ProtocolParam.getTitle(protocolParam)));
				titleBarStruct.setCenterView(titleView);
			}
			RequestParams params = new RequestParams();
			params.put(PROTOCOL_FLAG_KEY, ProtocolParam.getContent(protocolParam));
			MiddlewareProxy.request(FRAME_ID, PROTOCOL_PAGE_ID, getInstanceId(), params.parseString(), true, false);
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {

		if (data instanceof StuffResourceStruct) {
			StuffResourceStruct st = (StuffResourceStruct) data;
			// Only resource structs of type 5 carry the document; others are dropped without
			// updating the view.
			if (st.getType() != 5) {
				return;
			}
			byte[] buffer = st.getBuffer();
			try {
				// The bytes are read as GBK; a null buffer throws NullPointerException, which is
				// caught, and initView still runs with the previous content and msgType.
				String text = new String(buffer, "GBK");
				paresInteractData(text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(HANDLER_INIT_VIEW);
		}
	}

	@Override
	public void initRequest() {
	}

	/** 
	* base64解码后为中文 
	*/
	public static String base64Decode(String str) {
		// Null or empty input is returned unchanged.
		if(TextUtils.isEmpty(str)) return str;
		// Undoes percent-encoding of "=", "/" and "+" in both letter cases before decoding, for
		// example "YQ%3D%3D" becomes "YQ==".
		str = reductionStr(str, "%3D", "=");
		str = reductionStr(str, "%3d", "=");
		str = reductionStr(str, "%2F", "/");
		str = reductionStr(str, "%2f", "/");
		str = reductionStr(str, "%2B", "+");
		str = reductionStr(str, "%2b", "+");
		byte[] bytes = Base64Weituo.decode(str, 0);
		String result = "";
		try {
			// If gb2312 is unsupported the result stays "" instead of null.
			result = new String(bytes,"gb2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/** 
	* 还原字符串 
	*/
	public static String reductionStr(String originalStr, String oldChar, String newChar) {
		// The contains check only skips the replace; the result is the same either way.
		if (originalStr.contains(oldChar)) {
			return originalStr.replace(oldChar, newChar);
		}
		return originalStr;
	}

	private void paresInteractData(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		Logger2.debug(TAG, "return data = " + data);
		try {
			JSONObject json = new JSONObject(data);

			String extendData = null;
			// When extend_data holds a non-empty string it is parsed as JSON and replaces the
			// outer object, so content, encode and type are read from the inner object.
			if (json.has(JSON_EXTEND_DATA)) {
				extendData = json.optString(JSON_EXTEND_DATA);
			}
			if (!TextUtils.isEmpty(extendData)) {
				json = new JSONObject(extendData);
			}
			
			// content keeps its previous value when the key is absent.
			if (json.has(JSON_CONTENT)) {
				//如果含有encode字段，且为“1”，则此内容为base64加密过的字符串
				if (json.has(JSON_ENCODE) 
						&& MSG_IS_ENCODE_BY_BASE64.equals(json.optString(JSON_ENCODE))) {
					content = base64Decode(json.optString(JSON_CONTENT));
				} else {
					content = json.optString(JSON_CONTENT);
				}
			}

			// msgType keeps its previous value when the type field is missing or empty.
			if (json.has(JSON_TYPE) && !TextUtils.isEmpty(json.optString(JSON_TYPE))) {
				msgType = json.optString(JSON_TYPE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		if (MSG_TYPE_HTML.equals(msgType)) {
			contentTv.setVisibility(View.GONE);
			pdfView.setVisibility(View.GONE);
			contentWeb.setVisibility(View.VISIBLE);
			// HTML is loaded directly as data with no base URL, so relative links have nothing to
			// resolve against.
			contentWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
			((BaseWebView) contentWeb).setLoadThemeJs(true);
		} else if (MSG_TYPE_URL.equals(msgType)) {
			contentTv.setVisibility(View.GONE);
			pdfView.setVisibility(View.GONE);
			contentWeb.setVisibility(View.VISIBLE);
			contentWeb.loadUrl(content);
			((BaseWebView) contentWeb).setLoadThemeJs(HexinUtils.isNeedLoadThemeJs(content));
		} else if (MSG_TYPE_PDF.equals(msgType)) {
			contentTv.setVisibility(View.GONE);
			contentWeb.setVisibility(View.GONE);
			pdfView.setVisibility(View.VISIBLE);
			// For type "3", content is taken as the PDF URL.
			downloadPdf(content);
		} else {
			contentTv.setVisibility(View.VISIBLE);
			contentWeb.setVisibility(View.GONE);
			pdfView.setVisibility(View.GONE);
			contentTv.setText(content);
		}
		
		//设置webview字体大小
		contentWeb.getSettings().setTextZoom(getResources().getInteger(R.integer.webview_text_zoom_value));
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		return titleBarStruct;
	}

	/**
	 * 去掉标题中的书名号
	 */
	private String splitLeft(String title) {
		if (TextUtils.isEmpty(title)) {
			return "";
		}
		if (title.contains("《")) {
			title = title.replace("《", "");
		}
		if (title.contains("》")) {
			title = title.replace("》", "");
		}
		return title;
	}

	@Override
	public boolean onKeyDownBack(int keyCode, KeyEvent event) {
		if (null != dialog && ifshow) {
			dialog.show();
		}
		AppropriateManager.getInstance(getContext()).notifyBackFromProtocol();
		// The back action is dispatched here and true consumes the key event.
		EQBackAction backAction = new EQBackAction(1);
		MiddlewareProxy.executorAction(backAction);
		return true;
	}

	@Override
	public void onBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().clearBackListener();
		}
		KeyBackHandler.getInstance().reset();
	}

	private void downloadPdf(String url) {
		// Cleared on each download, because onRemove leaves it true.
		isStopDownloadPdf = false;
		new PdfDownloadThread(url).start();
			
	}

	private void showDownloadProcessBar() {
		// The dialog is rebuilt when the current activity differs from the one it was created
		// with.
		if (mProgressDialog == null || mProgressDialog.getContext() != MiddlewareProxy.getActivity()) {
			mProgressDialog = new HXProgressDialog(MiddlewareProxy.getActivity(), R.style.HXNoMessageDialogStyle);
		}
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}

	private void dismissDownloadProgressBar() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Set to null so the next showDownloadProcessBar builds a fresh dialog.
			mProgressDialog.onRemove();
			mProgressDialog = null;
		}
	}

	private String getPdfFilePath() {
		// Every download uses this one fixed path under the external cache dir, so a new download
		// replaces the old file; the pdf folder is created on first use.
		String folderPath = getContext().getExternalCacheDir() + File.separator + PDF_DIR_NAME;
		File dir = new File(folderPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return folderPath + File.separator + PDF_FILE_NAME;
	}

	private void deletePdfFile() {
		File f = new File(getPdfFilePath());
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Inner class, so it reads isStopDownloadPdf and posts to mHandler of the enclosing page.
	 */
	public class PdfDownloadThread extends Thread {
		public String url;

		private PdfDownloadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			if (isStopDownloadPdf) {
				return;
			}
			// The progress dialog is requested through the handler because this runs off the main
			// thread.
			mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
			((GetRequest) HttpRequestFactory.create(url)
					.converter(new ByteConvert()))
					.execute(new BytesCallback() {
				@Override
				public void onError(HttpResponse<byte[]> response) {
					super.onError(response);
					if (isStopDownloadPdf) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = MSG_DOWNLOAD_FAILED;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(HttpResponse<byte[]> response) {
					// msg starts as the error code and switches to success only after the whole
					// body has been written.
					Message msg = Message.obtain();
					msg.what = MSG_DOWNLOAD_ERROR;
					byte[] data = response.getBody();
					if (data != null) {
						File file = new File(getPdfFilePath());
						FileOutputStream stream = null;
						try {
							// An existing file is deleted and created again before writing.
							if (file.exists()) {
								file.delete();
							}
							file.createNewFile();
							stream = new FileOutputStream(file);
							stream.write(data, 0, data.length);
							stream.flush();
							// The stream is closed here and again in finally through
							// IoUtils.close, which also covers the exception path.
							stream.close();
							msg.what = MSG_DOWNLOAD_SUCCESS;
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							IoUtils.close(stream);
						}
					}
					// After a stop the file is still written, but no message is posted.
					if (isStopDownloadPdf) {
						return;
					}

					mHandler.sendMessage(msg);
				}
			});

		}
	}

	private void showPdfDownloadErrorDialog() {
		String title = getResources().getString(R.string.dialog_title_tishi);
		String content = getResources().getString(R.string.interact_download_error_msg);
		String message = getResources().getString(R.string.confirm_button);
		// Prompt dialog whose OK button only closes it; the page stays as it is.
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, message);
		Button okBtn =(Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
