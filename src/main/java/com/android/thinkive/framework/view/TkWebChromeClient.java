/*
 * Connects a hybrid web page to native plugins and to the system file picker. onJsPrompt passes
 * each JavaScript prompt to handleMessage. For "callMessage" it sends a JSON request to the plugin
 * helper and later posts any async result back into the page by flow number; for "callback" it
 * resolves a registered H5 callback. A null result falls back to a -1 reply. Every file-chooser
 * entry point leads to openFileInput, which stores the pending upload callback and launches a
 * camera/gallery chooser; the host must then forward onActivityResult so the chosen URI reaches
 * that callback.
 */
package com.android.thinkive.framework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.js.ICallBack;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.logger.LogBuilder;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.jalvirex.framework.view.WrapperTkWebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.framework.support.message.OnPlugCallBack;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TkWebChromeClient extends WebChromeClient {

	public MyWebView mWebView;
	public Context mContext;
	public Fragment mFragment;

	/**
	 * Request code used when launching the image chooser through startActivityForResult below.
	 */
	public static final int INPUT_FILE_REQUEST_CODE = 0x1001;
	/**
	 * Pending callback for the single-URI openFileChooser path; openFileInput sets it together
	 * with mFileUploadCallbackSecond, so at most one of the two is non-null per request, and each
	 * is nulled once answered.
	 */
	public ValueCallback<Uri> mFileUploadCallbackFirst;
	public ValueCallback<Uri[]> mFileUploadCallbackSecond;
	/**
	 * file: URI of the temp photo prepared for the camera; onActivityResult uses it when the
	 * result arrives without a data intent.
	 */
	public String mCameraPhotoPath;
	/**
	 * When set, onActivityResult hands every result to it and leaves this object's pending
	 * callbacks untouched.
	 */
	public WrapperTkWebChromeClient mMasterTKWebChromeClient;

	public void setContext(Context context) {
		this.mContext = context;
	}

	public TkWebChromeClient(Context context, MyWebView webView) {
		mWebView = webView;
		this.mContext = context;
	}

	public TkWebChromeClient(Fragment fragment, Context context, MyWebView webView) {
		mWebView = webView;
		mFragment = fragment;
		this.mContext = context;
	}

	/**
	 * Called with the prompt's message text as url and its default value as message. Synchronized,
	 * so concurrent prompts are handled one at a time. Returns the plugin's synchronous reply for
	 * callMessage; it returns null for callback, for any other url, for an empty message and when
	 * parsing or the plugin call throws.
	 */
	private synchronized String handleMessage(String url, String message) {
		String returnData = null;
		if (url.equals("callMessage")) {
			if (TextUtils.isEmpty(message)) {
				return null;
			}
			try {
				JSONObject jsonData = new JSONObject(message);
				String sourceModule = jsonData.optString("sourceModule");
				String targetModule = jsonData.optString("targetModule");
				String funcNo = jsonData.optString("funcNo");
				String isJsCallBack = jsonData.optString("isJsCallBack");
				String flowNo = jsonData.optString("flowNo");
				// flowNoLong stays 0 when flowNo is absent or not numeric; the string form is
				// still used for the JavaScript callback below.
				long flowNoLong = 0L;
				try {
					flowNoLong = Long.parseLong(flowNo);
				} catch (Throwable e) {

				}
				// Plugin number 50500 is dispatched with no source or target module.
				if (Integer.parseInt(funcNo) == 50500) {
					sourceModule = null;
					targetModule = null;
				}
				// The value returned by call(...) becomes the synchronous reply; asynchronous
				// results come later through onCallBack.
				returnData = TkPluginMsgHelper.getInstance().initFlowNo(flowNoLong).initWebView(mWebView).initIsJsCallBack(isJsCallBack).initSourceModule(sourceModule).initTargetModule(targetModule)
						.setAsyncCallBackStr(new OnPlugCallBack<String>() {
							@Override
							public void onCallBack(final String callBackResult) {
								// Async results reach the page only when the request carried a
								// flow number and isJsCallBack is exactly "1"; otherwise they are
								// dropped.
								if (!TextUtils.isEmpty(flowNo) && !TextUtils.isEmpty(isJsCallBack) && isJsCallBack.equals("1")) {
									JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											// For flowNo "12" and result {"a":1} the page runs
											// callMessageByFlowNo("12",{"a":1}); flowNo is quoted
											// but callBackResult is inserted as is, so it must
											// already be a valid JS expression.
											mWebView.loadUrl("javascript:callMessageByFlowNo(" + JSONObject.quote(flowNo) + "," + callBackResult
													+ ")");
											if (Log.isDebug) {
												outputCallbackLog(funcNo, flowNo, callBackResult);
											}
										}
									});
								}
							}
						}).call(Integer.parseInt(funcNo), jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (url.equals("callback")) {
			Log.d("h5 callback = " + message);
			try {
				JSONObject jsonData = new JSONObject(message);
				// getString throws when flowNo is missing, which skips both the callback lookup
				// and its removal.
				String flowNo = jsonData.getString("flowNo");
				ICallBack callBack = mWebView.getH5CallBackManager().getH5CallBackByFlowNo(flowNo);
				if (callBack != null) {
					callBack.callBack(message);
				} else {
					Log.d("there is't register flowNo = " + flowNo + " callback!!!");
				}
				// The entry is removed even when no callback was registered, so each flow number
				// is answered at most once.
				mWebView.getH5CallBackManager().removeCallback(flowNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnData;
	}

	/**
	 * Logs only when the message-log flag is on; the caller already checks Log.isDebug. The
	 * replacements put JSON on prefixed lines: {"a":1,"b":2} becomes "{", "a":1,", "b":2" and "}"
	 * lines.
	 */
	private void outputCallbackLog(String funcNo, String flowNo, Object resultStr) {
		if (!Log.isTkMessageLog) {
			return;
		}
		LogBuilder builder = new LogBuilder();
		builder.appendln("Message | " + "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + +");
		builder.appendln("Message | " + "-------AppMessage-H5-回调---------");
		builder.appendln("Message | " + "-------插件号---------");
		builder.appendln("Message | " + funcNo);
		builder.appendln("Message | " + "-------流水号-------");
		builder.appendln("Message | " + "flowNo:" + flowNo);
		builder.appendln("Message | " + "-------给H5异步回调结果集-------");
		builder.appendln("Message | " + resultStr);
		builder.appendln("Message | " + "-------H5插件回调end--------");
		builder.appendln("Message | " + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
		String mesg = builder.toString();
		mesg = mesg.trim();
		mesg = mesg.replace(",", ",\n" + "Message | ");
		mesg = mesg.replace("{", "{\n" + "Message | ");
		mesg = mesg.replace("}", "\n" + "Message | " + "}");
		Log.d(mesg);
	}

	/**
	 * A non-null reply is confirmed straight to the page. Otherwise the base handler runs, but the
	 * prompt is still confirmed with buildMessageReturn(-1, ...), and the base result only decides
	 * the return value. Every "callback" prompt takes this second path.
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		boolean returnValue = false;
		String data = handleMessage(message, defaultValue);
		if (data != null) { // 这是内部插件消息处理
			result.confirm(data);
			returnValue = true;
		} else {
			returnValue = super.onJsPrompt(view, url, message, defaultValue, result);
			result.confirm(MessageManager.getInstance().buildMessageReturn(-1, null, null));
		}
		return returnValue;
	}

	public String onJsPromptSub(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return null;
	}

	/**
	 * Both custom-view overrides are empty, so full-screen views requested by page content are not
	 * shown.
	 */
	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
	}

	/**
	 * Creates an empty file named like JPEG_yyyyMMdd_HHmmss_<random>.jpg in the shared Pictures
	 * directory; createTempFile adds the random part, so two calls in the same second get
	 * different names.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}

	/**
	 * Declared final, like the openFileChooser overloads, so subclasses customise the chooser
	 * through interceptOpenFileInput. Returning true tells the WebView that filePathCallback will
	 * be answered later, from onActivityResult.
	 */
	@Override
	@Deprecated
	public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		this.openFileInput(null, filePathCallback);
		return true;
	}

	/**
	 * The older single-URI overloads chain down to the three-argument one, which ignores
	 * acceptType and capture and always offers images.
	 */
	public final void openFileChooser(ValueCallback<Uri> uploadMsg) {
		this.openFileChooser(uploadMsg, "");
	}


	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		this.openFileChooser(uploadMsg, acceptType, null);
	}


	@Override
	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		this.openFileInput(uploadMsg, null);
	}

	/**
	 * Subclass hook: returning true skips the built-in chooser, and neither callback is stored, so
	 * the subclass must answer them itself.
	 */
	public boolean interceptOpenFileInput(ValueCallback<Uri> uploadMsgOne, ValueCallback<Uri[]> uploadMsgTwo) {
		return false;
	}

	private void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond) {

		if (interceptOpenFileInput(fileUploadCallbackFirst, fileUploadCallbackSecond)) {
			return;
		}

		// A callback still pending from an earlier request is answered with null before being
		// replaced, so the page is not left waiting on it.
		if (mFileUploadCallbackFirst != null) {
			mFileUploadCallbackFirst.onReceiveValue(null);
		}
		mFileUploadCallbackFirst = fileUploadCallbackFirst;

		if (mFileUploadCallbackSecond != null) {
			mFileUploadCallbackSecond.onReceiveValue(null);
		}
		mFileUploadCallbackSecond = fileUploadCallbackSecond;

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera option is offered only if some app handles image capture and the temp file
		// could be created.
		if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();

			} catch (IOException ex) {
				Log.e("Unable to create Image File", ex);
			}

			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Saved so onActivityResult can report the photo; EXTRA_OUTPUT asks the camera app
				// to write into this file.
				mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				takePictureIntent = null;
			}
		}

		// The chooser's main intent picks openable images; the camera intent, if present, is added
		// as an extra initial option.
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent[] intentArray;
		if (takePictureIntent != null) {
			intentArray = new Intent[] { takePictureIntent };
		} else {
			intentArray = new Intent[0];
		}

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

		startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

	}

	public void setMasterTKWebChromeClient(WrapperTkWebChromeClient tkWebChromeClient) {
		mMasterTKWebChromeClient = tkWebChromeClient;
	}

	/**
	 * A result with a data string is treated as a picked file; a result without one is treated as
	 * a camera capture and answered with mCameraPhotoPath. The single-URI callback takes
	 * precedence over the array one. Any result other than RESULT_OK answers the pending callback
	 * with null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mMasterTKWebChromeClient != null) {
			mMasterTKWebChromeClient.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.getDataString() != null) {
				if (mFileUploadCallbackFirst != null) {
					mFileUploadCallbackFirst.onReceiveValue(data.getData());
					mFileUploadCallbackFirst = null;
				} else {
					if (mFileUploadCallbackSecond != null) {
						// The array callback gets the parsed data string as a one-element array,
						// while the single callback above gets getData() directly.
						Uri[] dataUris = new Uri[] { Uri.parse(data.getDataString()), };
						mFileUploadCallbackSecond.onReceiveValue(dataUris);
						mFileUploadCallbackSecond = null;
					}
				}
			} else {
				if (mCameraPhotoPath != null) {

					Uri[] dataUris = new Uri[] { Uri.parse(mCameraPhotoPath), };

					if (mFileUploadCallbackFirst != null) {
						mFileUploadCallbackFirst.onReceiveValue(Uri.parse(mCameraPhotoPath));
						mFileUploadCallbackFirst = null;
					} else {
						if (mFileUploadCallbackSecond != null) {
							mFileUploadCallbackSecond.onReceiveValue(dataUris);
							mFileUploadCallbackSecond = null;
						}
					}
				}
			}
		} else {
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(null);
				mFileUploadCallbackFirst = null;
			} else {
				if (mFileUploadCallbackSecond != null) {
					mFileUploadCallbackSecond.onReceiveValue(null);
					mFileUploadCallbackSecond = null;
				}
			}
		}
	}

	/**
	 * Prefers the fragment so its onActivityResult receives the result; without a fragment it
	 * needs an Activity context, otherwise nothing is launched and the stored callbacks stay
	 * pending.
	 */
	private void startActivityForResult(Intent intent, int requestCode) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, requestCode);
			}
		}
	}
}
