/*
 * Feedback page view: the user enters 5 to 200 characters, may pick one image, and submits through
 * the shared upload helper. Successful sends must be at least 40 s apart, and the last send time
 * is kept in shared preferences. Past feedback and its replies are fetched on the thread pool and
 * rebuilt on the UI thread below the form. For categories other than "12", typing starts a help
 * search after a 500 ms pause, and its results pass through mHandler into mSearchModelList and a
 * popup whose rows open detail pages. onFinishInflate wires the views, and onForeground themes
 * them, registers callbacks and reloads replies.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.feedback.FileUploadUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCodeProvider;
import unnamed.BitmapUtils2;
import unnamed.DataReceiver;
import unnamed.LoginResultHandler;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.InstanceRegistry;
import unnamed.ToastUtil;

/**
 * 反馈提交页面
 */
public class FeedBackSendPage extends LinearLayout
		implements Component, LoginResultHandler.ImageListener, DataReceiver {

	/**
	 * Appended straight after the reply URL resource with no separator, so that resource must
	 * already end where a query parameter can begin; it is then followed by &for=<code> and
	 * optionally &username=<name>.
	 */
	public static final String URL_OP_GET_REPLY = "op=getfeedback";
	/**
	 * 开发反馈的参数
	 */
	public static final String PARAMS_DIVIDE_FLAG = "&";
	/**
	 * Joiners that requestReplyInfo uses to build key=value pairs separated by &.
	 */
	public static final String PARAMS_EQUAL_FLAG = "=";
	/**
	 * 上传图片的表单键值，FileUploadUtils.uploadMultipart 函数中使用
	 */
	public static final String FILE_KEY = "file";

	/**
	 *限制发送的时间 -- 目前设置发送的时间间隔为 40s
	 */
	public static final int LIMIT_SEND_TIME_PER_TIMES = 40 * 1000;

	/**
	 * Keys of the reply-list query; their values come from QsInfoManager.forCode and the logged-in
	 * user name.
	 */
	public static final String REPLY_REQ_KEY_FOR = "for";
	public static final String REPLY_REQ_KEY_USERNAME = "username";

	/**
	 * Inclusive bounds on the trimmed input length: 5 to 200 characters enable submit, while "  hi
	 * " trims to 2 and keeps the button disabled.
	 */
	public static final int MIN_TEXT_LENGTH = 5;
	public static final int MAX_TEXT_LENGTH = 200;
	/**
	 * GBK is used only to decode the user name before it is re-encoded as UTF-8 in
	 * requestReplyInfo.
	 */
	public static final String ENCODE_TYPE_UTF_8 = "utf-8";
	public static final String ENCODE_TYPE_GBK = "GBK";
	/**
	 * Form field names built by getUploadParams; the type field is always sent as "1".
	 */
	public static final String CONTENT = "text";
	public static final String PHONE_NUM = "phoneno";
	public static final String COLL_TYPE = "coll_type";
	public static final String FEEDBACK_TYPE = "type";
	public static final String FEEDBACK_TYPE_VALUE = "1";
	/**
	 * Keys read from each item of the reply-list response by parseJsonString.
	 */
	public static final String REPLY_RES_KEY_REPLY_CONTENT = "reply_content";
	public static final String REPLY_RES_KEY_REPLY_TIME = "reply_time";
	public static final String REPLY_RES_KEY_FEEDBACK_CONTENT = "feedback_content";
	public static final String REPLY_RES_KEY_FEEDBACK_TIME = "feedback_time";

	/**
	 * mFeedBackCate starts as "12" and parseRuntimeParam falls back to it; with that category
	 * setIsNeedSearch turns the help search off. page_id, content and title are the keys read from
	 * each search hit.
	 */
	public static final String FEEDBACK_CATE="cate";
	public static final String FEEDBACK_MSG_PAGE_ID = "page_id";
	public static final String FEEDBACK_MSG_CONTENT = "content";
	public static final String FEEDBACK_MSG_TITLE = "title";
	public static final String FEEDBACK_HKUS_CATE = "12";
	public static final String FEEDBACK_DEFAULT_CATE = "0";
	public static final String FEEDBACK_ZT_ANALYSIS_NEW = "15";

	/**
	 * 预览图片的宽高
	 */
	public int mPreviewImageWidth;
	/**
	 * Set in onForeground from a dimension resource, and the width gets the same value, so the
	 * preview is decoded to fit a square bound.
	 */
	public int mPreviewImageHeight;

	public static final String HANGQING_SERVER = "hangqing";
	/**
	 * Response keys and values: code 0 marks success for both the reply list and the search, and a
	 * true flag marks a successful submit.
	 */
	public static final int RESPONSE_VALUE_RESULT_1 = 1;
	public static final String RSPONSE_KEY_ERRORMSG = "msg";
	public static final String RSPONSE_KEY_RESULT = "result";
	public static final int RESPONSE_VALUE_CODE_0 = 0;
	public static final int RESPONSE_VALUE_RESULT_0 = 0;
	public static final String RSPONSE_KEY_CODE = "code";
	public static final String RSPONSE_KEY_FLAG = "flag";
	/**
	 * Message codes handled by MyHandler; code 4 starts the search and is posted 500 ms after the
	 * last qualifying edit.
	 */
	public static final int WHAT_SEARCH_DATA_COMPLETE = 1;
	public static final int WHAT_FRESH_SEARCH_ADAPTER = 2;
	public static final int WHAT_SEARCH_DATA_NULL = 3;
	public static final int WHAT_BEGIN_SEARCH = 4;
	public static final int WHAT_SEARCH_SET_DATA = 5;
	public static final int DURATION_QUICK_INPUT_SPACE = 500;

	public TextView mTextTitleView;
	public TextView mPictureTitleView;
	public EditText mEditTextView;
	public ImageView mPreView;
	public ImageView mAddView;
	public Button mSubmitBtn;
	public LinearLayout mReplyContentView;
	public UploadProcessListener mUploadProcessListener;
	public HXProgressDialog mProgressDialog;
	public TextView mNaviTitle;
	public ImageView mBackImage;
	public View mTitleContainer;

	public LayoutInflater mInflater;
	/**
	 * Created once with the view and reused for every search display; initPopwindowAndListData
	 * only swaps its content view.
	 */
	public PopupWindow mPopupWindow = new PopupWindow(getContext());
	
	//	上传图片的路径
	public String mPicturePath = null;
	/**
	 * The submit button does nothing while mRequestURL is null or empty; mObtainReplyInfoUrl is
	 * the base of the reply-list query.
	 */
	public String mRequestURL = null;
	public String mObtainReplyInfoUrl = null;

	/**
	 * The default "12" equals FEEDBACK_HKUS_CATE and so disables the help search.
	 */
	public String mFeedBackCate = "12";
	public FeedbackSearchAdapter mFeedBackSearchAdapter;
	/**
	 * setIsNeedSearch turns this on for categories other than "12". Closing the popup by hand
	 * turns it off, so typing stops searching until the next onForeground.
	 */
	public boolean isFeedBackSearch = false;
	
	
	public boolean isRequestReplyInfo = false;

	/**
	 * 行情服务器信息
	 */
	public String mHangqingServerInfo;

	public FeedBackSendPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor, the one layout inflation calls, creates the upload listener, progress
	 * dialog and inflater and reads both URLs; the other two constructors leave these fields
	 * unset.
	 */
	public FeedBackSendPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mUploadProcessListener = new UploadProcessListener();
		mRequestURL = context.getResources().getString(R.string.feedback_submit_url);
		mProgressDialog = new HXProgressDialog(context, R.style.HXNoMessageDialogStyle);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mObtainReplyInfoUrl = context.getResources().getString(R.string.feedback_get_replyinfo_url);
	}

	public FeedBackSendPage(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * Receives progress from the shared upload helper; it is registered in onForeground and
	 * unregistered in onRemove.
	 */
	public class UploadProcessListener implements FileUploadUtils.UploadCallback {
		@Override
		
		public void initUpload(long size) {
			// Shows the waiting dialog as an upload starts; the form-post path instead shows it
			// directly in the submit handler.
			showRequestProcessBar();
		}

		@Override
		public void onUploadProcess(long uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String responseInfo) {
			// After the dialog closes, the response code picks the toast style. Code 1 turns the
			// text into a message, clears the form, restores the add icon, reloads replies and
			// stores the send time. Codes 2 and 3 show the raw response and re-enable submit. Any
			// other code shows the raw response and leaves the button as it was.
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			String uiInfo = responseInfo;
			int dlgType = 3;
			if(1 == responseCode) {
				dlgType = 2;
				uiInfo = getMessageInfoByResponseInfo(uiInfo);
				clearSubmitInfo();
				mAddView.setVisibility(View.VISIBLE);
				requestReplyInfo();
				// The submit handler compares against this timestamp; it is written only on
				// success, so failed attempts do not start the 40 s wait.
				SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
										 "sp_feedback_table",
									     "sp_key_feedback_send_time",
									     System.currentTimeMillis());
				
			} else if(2 == responseCode) {
				dlgType = 3;
				setSendBtnClickable(true);
			} else if(3 == responseCode) {
				dlgType = 4;
				setSendBtnClickable(true);
			} else {
				dlgType = 2;
			}
			ToastUtil.makeText(getContext(),uiInfo,2000,dlgType).show();
		}
		/**
		 * 提取错误和正确的信息
		 * @param responseInfo
		 * @return
		 */
		private  String getMessageInfoByResponseInfo(String responseInfo) {
			// Null or empty input gives an empty string, and text that is not a JSON object gives
			// the server-error string. Otherwise a true flag gives the success string, and
			// anything else gives the msg field, which optString turns into an empty string when
			// it is missing.
			String message = "";
			if(responseInfo != null && !"".equals(responseInfo)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					message = getContext().getResources().getString(R.string.feedback_toast_info_server_error);
					return message;
				}
				boolean flag = jsonObject.optBoolean(RSPONSE_KEY_FLAG);
				message = jsonObject.optString(RSPONSE_KEY_ERRORMSG);
				if(flag) {
					message = getContext().getResources().getString(R.string.feedback_toast_info_submit_success);
				}
			}
			return message;
		}
	};

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation completes, so every lookup and listener is set up
		// here.
		initView();
	}

	/**
	 * 初始化View的内容
	 */
	private void initView() {
		mTextTitleView = (TextView)findViewById(R.id.feedback_text_title);
		mPictureTitleView =(TextView) findViewById(R.id.feedback_pic_title);
		mEditTextView = (EditText) findViewById(R.id.feedback_text_edit);
		mPreView = (ImageView) findViewById(R.id.feedback_pic_perview);
		mAddView = (ImageView) findViewById(R.id.feedback_pic_add);
		mSubmitBtn = (Button) findViewById(R.id.feedback_send_button);
		mReplyContentView = (LinearLayout) findViewById(R.id.feedback_replay_content);
		mNaviTitle = (TextView)findViewById(R.id.navi_title);
		mBackImage = (ImageView)findViewById(R.id.backimg);
		mTitleContainer = findViewById(com.evtanix.R.id.title);
		// Each edit re-checks the trimmed text. Within 5..200 characters it enables submit and,
		// when search is on, drops any pending search and queues a new one 500 ms later, so fast
		// typing sends only the last text. Outside that range it disables submit, closes the popup
		// and drops the pending search.
		mEditTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable edit) {
				if (edit != null && edit.toString().trim().length() >= MIN_TEXT_LENGTH &&
						!TextUtils.isEmpty(edit.toString().trim()) && edit.toString().trim().length() <= MAX_TEXT_LENGTH) {
					if (mHandler != null) {
						mHandler.removeMessages(WHAT_BEGIN_SEARCH);
						boolean needDoSearch = isFeedBackSearch;
						if (needDoSearch) {
							String strUrl = formatSearchUrl(edit);
							if (strUrl != null) {
								Message searchMsg = mHandler.obtainMessage(WHAT_BEGIN_SEARCH, strUrl);
								mHandler.sendMessageDelayed(searchMsg, DURATION_QUICK_INPUT_SPACE);
							}
						}
					}
					// A picture alone enables submit in onNotifyImageReceivedSuccess, but any
					// later edit that leaves fewer than 5 characters disables it again.
					setSendBtnClickable(true);
				} else {
					setSendBtnClickable(false);
					windowDismiss(mPopupWindow);
					if (mHandler != null) {
						mHandler.removeMessages(WHAT_BEGIN_SEARCH);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		mAddView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The context is cast to Activity, so this view must be hosted by an Activity or
				// the click throws ClassCastException. The chosen image returns through
				// onNotifyImageReceivedSuccess.
				Activity activity = (Activity)getContext();
				LoginResultHandler.getInstance().openImagePicker(activity);
			}
		});
		mSubmitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRequestURL != null && !"".equals(mRequestURL)) {
					// First the 40 s gap is checked, then the network. Example: a send stored at
					// 10,000 ms and a click at 35,000 ms gives 25,000 < 40,000, so the too-often
					// toast shows and nothing is sent. A stored value of 0 or less skips the wait.
					long currentTime = System.currentTimeMillis();
					long lastSendTime = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
							"sp_feedback_table",
							"sp_key_feedback_send_time");
					if(lastSendTime > 0 && LIMIT_SEND_TIME_PER_TIMES > (currentTime - lastSendTime)) {
						String uiInfo = getContext().getResources().getString(R.string.feedback_toast_info_submit_too_often);
						ToastUtil.makeText(getContext(), uiInfo, 2000, 3).show();
					} else if(!HXNetworkManager.isNetworkAvailable()) {
						String uiInfo = getContext().getResources().getString(R.string.feedback_toast_info_submit_no_Network);
						ToastUtil.makeText(getContext(), uiInfo, 2000, 3).show();
					} else {
						// A path with a supported image extension is sent as multipart with the
						// file under "file". Any other path sends only the form fields, so that
						// file is not uploaded.
						if(isPicturePathAvailabledate()) {
							FileUploadUtils.getInstance().uploadMultipart(mPicturePath, FILE_KEY, mRequestURL, getUploadParams());
						} else {
							showRequestProcessBar();
							FileUploadUtils.getInstance().postFormAsync(mRequestURL, getUploadParams());
						}
						// Stays disabled until onUploadDone re-enables it for codes 2 and 3, or a
						// new edit or image enables it, which prevents a second submit while the
						// request runs.
						setSendBtnClickable(false);
					}
				} 
			}
		});
		// Starts disabled because the field is empty.
		setSendBtnClickable(false);
		
		mNaviTitle.setText(getResources().getString(R.string.feebback_help));
		// Back acts only when the host is LoginAndRegisterActivity; in any other host the click
		// does nothing.
		mBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view == mBackImage) {
					if(getContext() instanceof LoginAndRegisterActivity){
						((LoginAndRegisterActivity) getContext()).back();
					}
				}
			}
		});
	}

	/**
	 * 组装提交接口的参数
	 * @return Hashmap输出接口的参数内容
	 */
	private HashMap<String, String> getUploadParams() {
		// The text is sent untrimmed and only when non-empty, so an image-only submit carries no
		// text field. The user name goes out as phoneno whenever user info exists.
		HashMap<String, String> params = new HashMap<String, String>();
		if(mEditTextView != null 
			&& mEditTextView.getText() != null
			&& !"".equals(mEditTextView.getText().toString())) {
			
			params.put(CONTENT, mEditTextView.getText().toString());
		}
		
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if(userInfo != null) {
			params.put(PHONE_NUM, userInfo.getUserName());
		}
		params.put(FEEDBACK_TYPE, FEEDBACK_TYPE_VALUE);
		return params;
	}
	/**
	 * 检验图片路径是否为支持的图片格式
	 * @return 结果是否可用
	 */
	private boolean isPicturePathAvailabledate() {
		// The check is case-sensitive with two spellings per extension: "a.jpg" and "a.JPG" pass,
		// but "a.Jpg" does not.
		if(mPicturePath != null && !"".equals(mPicturePath)) {
			return mPicturePath.endsWith(".png") ||
					mPicturePath.endsWith(".PNG") ||
					mPicturePath.endsWith(".gif") ||
					mPicturePath.endsWith(".GIF") ||
					mPicturePath.endsWith(".jpg") ||
					mPicturePath.endsWith(".JPG") ||
					mPicturePath.endsWith(".jpeg") ||
					mPicturePath.endsWith(".JPEG");
		}
		return false;
	}

	/**
	 * 清除已经提交的内容
	 */
	private void clearSubmitInfo() {
		// Resets the form after a successful send. Setting empty text fires the TextWatcher, which
		// disables submit and closes the search popup.
		mPicturePath = null;
		if(mEditTextView != null) {
			mEditTextView.setText("");
		}
		if(mPreView != null) {
			mPreView.setImageDrawable(null);
			mPreView.setImageBitmap(null);
			// Releases the preview bitmap under the same cache name that
			// onNotifyImageReceivedSuccess stores it with, once the view no longer shows it.
			BitmapCacheManager.getInstance().recycleBitmapByName("2131298538");
			mPreView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置提交按钮的状态，在内容符合条件是可点击，其他是不可点击
	 * @param isClickable
	 */
	private void setSendBtnClickable(boolean isClickable) {
		// Call this only after initView, because mSubmitBtn is looked up there.
		if(isClickable) {
			mSubmitBtn.setEnabled(true);
		} else {
			mSubmitBtn.setEnabled(false);
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Hides the dialog and popup, then drops every queued handler message, including a pending
		// search and search results not yet shown. Requests already running can still send
		// messages later, since mHandler stays set.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		windowDismiss(mPopupWindow);
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onForeground() {
		// Runs on each return to the foreground. It sets the square preview size, reapplies theme
		// colors, re-registers as image and upload listener, reloads replies, and recomputes from
		// mFeedBackCate whether search is on.
		mPreviewImageHeight = getResources().getDimensionPixelSize(R.dimen.feedback_sendpage_pic_area_image_height);
		mPreviewImageWidth = mPreviewImageHeight;
		initTheme();
		LoginResultHandler.getInstance().setListener(this);
		FileUploadUtils.getInstance().setUploadCallback(mUploadProcessListener);
		requestReplyInfo();
		setIsNeedSearch();
		mEditTextView.clearFocus();
	}

	@Override
	public void onNotifyImageReceivedSuccess(String imageFileNamePath) {
		// Decodes a downsampled bitmap that fits the preview size and releases the previous cached
		// preview. It shows the new bitmap, hides the add icon so only one image is chosen, and
		// enables submit even without text. A null or empty path is ignored.
		if(imageFileNamePath != null && !"".equals(imageFileNamePath)) {
			mPicturePath = imageFileNamePath;
			Bitmap bm = BitmapUtils2.decodeSampledBitmapFromFile(mPicturePath, mPreviewImageWidth, mPreviewImageHeight);
			if(mPreView != null) {
				BitmapCacheManager.getInstance().recycleBitmapByName("2131298538");
				mPreView.setImageBitmap(bm);
				mPreView.setVisibility(View.VISIBLE);
				mAddView.setVisibility(View.INVISIBLE);
				// Kept under a fixed name so the next pick or clearSubmitInfo can recycle it.
				BitmapCacheManager.getInstance().putBitmapToWeakRef("2131298538", bm);
				setSendBtnClickable(true);
			}
		}
	}

	@Override
	public void onNotifyImageReceivedFail() {

	}

	@Override
	public void onPageFinishInflate(HXUIController pageController) {

	}

	@Override
	public void onRemove() {
		// Unregisters this instance id, detaches both listeners, disposes of the dialog and nulls
		// mHandler. The search task checks the handler for null before sending, so its late
		// results are dropped.
		InstanceRegistry.unregister(this);
		LoginResultHandler.getInstance().setListener(null);
		FileUploadUtils.getInstance().setUploadCallback(null);
		if(mProgressDialog != null) {
			if(mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog.onRemove();
			mProgressDialog = null;
		}
		windowDismiss(mPopupWindow);
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Only a String value whose value type is 26 sets the category. Null or any other value
		// resets it to "12", which turns search off at the next onForeground.
		if (arg0 != null && arg0.getValueType() == 26
				&& arg0.getValue() instanceof String) {
			mFeedBackCate = (String) arg0.getValue();
		} else {
			mFeedBackCate = FEEDBACK_HKUS_CATE;
		}
		
	}

	/**
	 * 显示请求的等待框
	 */
	private void showRequestProcessBar() {
		// Does nothing without a UI manager. The dialog is rebuilt whenever its context differs
		// from the UI manager's current activity, and a dialog already showing is dismissed before
		// show() is called.
		if(MiddlewareProxy.getUiManager() == null) {
			return;
		}
		if(mProgressDialog == null || mProgressDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
			mProgressDialog = new HXProgressDialog(MiddlewareProxy.getUiManager().getActivity(),R.style.HXNoMessageDialogStyle);
		}
		if(mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	
	/**
	 * Created in the field initializer, so it is bound to the looper of the thread that constructs
	 * the view; search results from the pool arrive here.
	 */
	public Handler mHandler = new MyHandler();

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Search flow: BEGIN_SEARCH starts the request, and SET_DATA parses its result.
			// COMPLETE then builds and shows the popup, or FRESH refreshes one already open, while
			// DATA_NULL closes it.
			switch (msg.what) {
				case WHAT_SEARCH_DATA_COMPLETE:
					initPopwindowAndListData();
					break;
				case WHAT_FRESH_SEARCH_ADAPTER:
					if (mFeedBackSearchAdapter != null) {
						mFeedBackSearchAdapter.refreshData(mSearchModelList);
					}
					break;
				case WHAT_SEARCH_DATA_NULL:
					windowDismiss(mPopupWindow);
					break;
				case WHAT_BEGIN_SEARCH:
					Object url = msg.obj;
		            if (url instanceof String) {
		               doSearch((String)url);
		            }
					break;
				case WHAT_SEARCH_SET_DATA:
					JSONObject result = (JSONObject)msg.obj;
					setData(result);
					break;
			}
		}
    }
	
	private void requestReplyInfo() {
		if ((mObtainReplyInfoUrl == null || "".equals(mObtainReplyInfoUrl))
				&& !isRequestReplyInfo) {
			return;
		}
		// Builds <reply url>op=getfeedback&for=<code>[&username=<name>] and fetches it on the
		// thread pool. The parsed items go to buildReplyInfoListView, which moves to the UI
		// thread.
		String forCode = "";
		AppCodeProvider acp = new AppCodeProvider();
		StringBuffer get = new StringBuffer(mObtainReplyInfoUrl);
		get.append(URL_OP_GET_REPLY);
		get.append(PARAMS_DIVIDE_FLAG);
		get.append(REPLY_REQ_KEY_FOR);
		get.append(PARAMS_EQUAL_FLAG);
		forCode = QsInfoManager.getInstance().forCode;
		get.append(forCode);

		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			String useName;
			try {
				// The name is decoded as GBK percent-encoding and re-encoded as UTF-8, so "a%20b"
				// becomes "a b" and then "a+b". On an encoding error the username pair is left out
				// and the request still goes.
				useName = URLDecoder.decode(info.getUserName(), ENCODE_TYPE_GBK);
				useName = URLEncoder.encode(useName, ENCODE_TYPE_UTF_8);
				get.append(PARAMS_DIVIDE_FLAG);
				get.append(REPLY_REQ_KEY_USERNAME);
				get.append(PARAMS_EQUAL_FLAG);
				get.append(useName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		final String url = get.toString();
		ThreadPoolManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. A null or empty body, or a response that yields no
				// items, leaves the shown replies as they are.
				String json = HexinUtils.requestJsonString(url);
				if (json != null && !"".equals(json)) {
					ArrayList<ReplyItem> replyInfo = parseJsonString(json);
					if(replyInfo != null) {
						buildReplyInfoListView(replyInfo);
					}
				}
			}
		});
	}


	/**
	 * 解析json，数据内容
	 * @param jsonInfo
	 */
	private ArrayList<ReplyItem> parseJsonString(String jsonInfo) {
		// Returns null unless code is 0 and result is a non-empty array. A missing code key throws
		// JSONException, which is caught here, giving null. An array element that is not an object
		// also throws, and the items parsed before it are returned. Missing fields become empty
		// strings.
		ArrayList<ReplyItem> replyItems = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonInfo);
			int code = jsonObject.getInt(RSPONSE_KEY_CODE);
			if (code == RESPONSE_VALUE_CODE_0) {
				JSONArray result = jsonObject
						.optJSONArray(RSPONSE_KEY_RESULT);
				if (result != null && result.length() > 0) {
					int len = result.length();
					replyItems = 
							new ArrayList<ReplyItem>(len);
					for (int i = 0; i < len; i++) {
						JSONObject item = result.getJSONObject(i);
						if (item == null) {
							continue;
						}
						ReplyItem replyInfo = 
								new ReplyItem();
						replyInfo.feedbackTime = item
								.optString(REPLY_RES_KEY_FEEDBACK_TIME);
						replyInfo.feedbackContent = item
								.optString(REPLY_RES_KEY_FEEDBACK_CONTENT);
						replyInfo.replyTime = item
								.optString(REPLY_RES_KEY_REPLY_TIME);
						replyInfo.replyContent = item
								.optString(REPLY_RES_KEY_REPLY_CONTENT);
						replyItems.add(replyInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replyItems;
	}

	/**
	 * 根据回复数据创建回复列表的内容
	 */
	private void buildReplyInfoListView(final ArrayList<ReplyItem> replyItems) {
		// post() moves the work onto the UI thread, because the caller runs on the pool. An empty
		// list returns before removeAllViews, so old replies stay. Otherwise the container is
		// rebuilt in server order and the parent ScrollView background is re-themed.
		post(new Runnable() {
			@Override
			public void run() {
				if(mReplyContentView == null || replyItems == null || replyItems.size() <= 0) {
					return;
				}
				mReplyContentView.removeAllViews();
				int len = replyItems.size();
				for (int i = 0; i < len; i++) {
					View item = createReplyItemViewFromModel(replyItems.get(i));
					if (item != null) {
						mReplyContentView.addView(item);
					}
				}
				int theme = ThemeManager.getColor(getContext(), R.color.global_bg);
				ViewParent parent = getParent();
				if(parent instanceof ScrollView) {
					((ScrollView)parent).setBackgroundColor(theme);
				}
			}
		});
	}

	/**
	 * 创建单条反馈及回复的View
	 */
	private  View createReplyItemViewFromModel(ReplyItem replyItem) {
		// Inflates with the container as parent for layout params but does not attach, because the
		// caller adds the view. The reply block is filled and made visible only when replyContent
		// is non-empty and not the literal text "null".
		if (mInflater == null || replyItem == null) {
			return null;
		}
		View view = mInflater.inflate(R.layout.view_feedback_reply_item,
				mReplyContentView, false);
		TextView timeView = (TextView) view.findViewById(R.id.item_user_time);
		int color = ThemeManager.getColor(getContext(), R.color.feedback_reply_time_color);
		timeView.setTextColor(color);
		timeView.setText(replyItem.feedbackTime);

		ImageView iconView = (ImageView) view.findViewById(R.id.item_user_icon);
		Bitmap iconBimap = ThemeManager.getTransformedBitmap(getContext(),R.drawable.feedback_user_icon);
		iconView.setImageBitmap(iconBimap);

		TextView feekbackContent = (TextView) view.findViewById(R.id.item_user_feedbackcontent);
		color = ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color);
		feekbackContent.setTextColor(color);
		feekbackContent.setText(replyItem.feedbackContent);
		int id = ThemeManager.getDrawableRes(getContext(), R.drawable.feedback_item_content_bg);
		feekbackContent.setBackgroundResource(id);

		if (replyItem.replyContent != null
				&& !"".equals(replyItem.replyContent)
				&& !"null".equals(replyItem.replyContent)) {
			View thsContentView = view.findViewById(R.id.item_ths_content);
			color = ThemeManager.getColor(getContext(), R.color.global_bg);
			thsContentView.setBackgroundColor(color);
			thsContentView.setVisibility(View.VISIBLE);
			TextView thsTimeView = (TextView) view.findViewById(R.id.item_ths_time);
			int timeColor = ThemeManager.getColor(getContext(), R.color.feedback_reply_time_color);
			thsTimeView.setTextColor(timeColor);
			thsTimeView.setText(replyItem.replyTime);

			ImageView thsIconView = (ImageView) view.findViewById(R.id.item_ths_icon);
			Bitmap thsIconBimap = ThemeManager.getTransformedBitmap(getContext(),R.drawable.feedback_ths_icon);
			thsIconView.setImageBitmap(thsIconBimap);

			TextView thsContent = (TextView) view
					.findViewById(R.id.item_ths_feedbackcontent);
			thsContent.setText(replyItem.replyContent);
			color = ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color);
			thsContent.setTextColor(color);
			int thsContentId = ThemeManager.getDrawableRes(getContext(), R.drawable.reply_item_content_bg);
			thsContent.setBackgroundResource(thsContentId);
		}
		return view;
	}
	/**
	 * One feedback entry and its optional reply, all kept as raw strings from the server.
	 */
	public class ReplyItem {
		public String feedbackTime;
		public String feedbackContent;
		public String replyTime;
		public String replyContent;
	}
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Only text structures are used. Non-empty content is kept and handed to the runtime data
		// manager as the server info.
		if (stuffBaseStruct instanceof StuffTextStruct) {
			mHangqingServerInfo = ((StuffTextStruct) stuffBaseStruct)
					.getContent();
			if (mHangqingServerInfo != null && !"".equals(mHangqingServerInfo)) {
				RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
						.getmRuntimeDataManager();
				if (mRuntimeDataManager != null) {
					mRuntimeDataManager
							.setHangqingServerInfo(mHangqingServerInfo);
				}
			}
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	private void requestHangqingServerInfo() {
		// Registers this page to get an instance id and sends the request; the answer arrives
		// through receive. If registration fails, the id passed is -1.
		MiddlewareProxy.request(7001, 1256, getInstanceId(), "");
	}

	/**
	 * Holds its own copy of the rows, which refreshData replaces. Clearing mSearchModelList in
	 * windowDismiss therefore leaves the adapter unchanged until its next refresh.
	 */
	public class FeedbackSearchAdapter extends BaseAdapter{

		public List<SearchModel> mArrayList;
		
		public FeedbackSearchAdapter() {
			mArrayList = new ArrayList<SearchModel>();
		}

		public void refreshData(List<SearchModel> sourceList) {
			mArrayList.clear();
			mArrayList.addAll(sourceList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and its holder when one is given; an out-of-range position
			// returns the view unfilled. The title is rendered from HTML, and a click opens the
			// hit's detail page.
			SearchItemHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new SearchItemHolder();
				view = LayoutInflater.from(getContext()).inflate(R.layout.feedback_search_listview_item, null);
				holder.titleView = (TextView) view.findViewById(com.evtanix.zzyq.R.id.tv_title);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SearchItemHolder) view.getTag();
			}
			if (position < 0 || position >= mArrayList.size()) {
				return view;
			}
			final SearchModel searchModel = mArrayList.get(position);
			if (searchModel != null) {
				int textColor = ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color);
				holder.titleView.setTextColor(textColor);
				holder.titleView.setText(Html.fromHtml(searchModel.title), TextView.BufferType.SPANNABLE);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doItemClickEvent(searchModel);
					}
				});
			}
			return view;
		}
		
		private void doItemClickEvent(SearchModel searchModel) {
			// Puts pageId into the detail URL format resource. Clearing the text fires the
			// TextWatcher, which disables submit and drops any pending search; then the popup
			// closes, the keyboard hides and a browser frame opens with the title and URL.
			String pageID = searchModel.pageId;
            String url = String.format(getContext()
                .getResources().getString(R.string.feedback_and_help_details_url), pageID);
			mEditTextView.setText("");
			windowDismiss(mPopupWindow);
			KeyboardUtils.hideSoftInput() ;
			EQAction action = new EQGotoFrameAction(1, 1727, false);
			String title = getResources().getString(R.string.feedback_and_help);
			action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
			MiddlewareProxy.executorAction(action);
			
			
		}
		

	}
	
	public class SearchItemHolder{
		
		public TextView titleView;
	}
	
	/**
	 * Search results: setData fills the list, the popup shows it, and windowDismiss empties it.
	 */
	public List<SearchModel> mSearchModelList = new ArrayList<SearchModel>();
	
	/**
	 * One search hit. pageId feeds the detail URL and title is shown as HTML; content is stored
	 * but not displayed in the list.
	 */
	public class SearchModel{

		public String pageId;
		
		public String content;
		
		public String title;

		public SearchModel(String pageId, String content, String title) {
			super();
			this.pageId = pageId;
			this.content = content;
			this.title = title;
		}
		
	}
	
	/**
	 * Search is off only for category "12", so categories such as "0" or "15" turn it on.
	 */
	private void setIsNeedSearch() {
		if (FEEDBACK_HKUS_CATE.equals(mFeedBackCate)) {
			isFeedBackSearch = false;
		} else {
			isFeedBackSearch = true;
		}
	}

	
	private void initTheme() {
		// Reads every color through ThemeManager, so the current theme is applied each time the
		// page comes to the foreground; it ends by setting the title bar background and
		// visibility.
		int color = ThemeManager.getColor(getContext(), R.color.global_bg);
		int textColor = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_text_title);
		int picColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int titleColor = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_title);
		int cotentColor = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_cotent_bg);
		int hintColor = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_hint_text);
		ViewParent parent = getParent();
		if(parent instanceof ScrollView) {
			((ScrollView)parent).setBackgroundColor(color);
		}
		setBackgroundColor(color);
		mReplyContentView.setBackgroundColor(color);
		findViewById(R.id.feedback_text_area).setBackgroundColor(cotentColor);
		findViewById(R.id.feedback_picture_area).setBackgroundColor(cotentColor);
		mEditTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_post_send_content_color));
		setBackgroundColor(color);
		findViewById(R.id.feedback_text_area).setBackgroundColor(cotentColor);
		findViewById(R.id.feedback_picture_area).setBackgroundColor(cotentColor);
		mEditTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_post_send_content_color));
		mEditTextView.setBackgroundColor(cotentColor);
		mEditTextView.setHintTextColor(hintColor);
		mTextTitleView.setBackgroundColor(titleColor);
		mTextTitleView.setTextColor(textColor);
		mPictureTitleView.setTextColor(textColor);
		mPictureTitleView.setBackgroundColor(titleColor);
		
		mTitleContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
		mNaviTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		setTitleContainer();
	}
	
	/**
	 * Search request run on the thread pool; it reads mHandler once into a local, so the null
	 * check and the send use the same reference.
	 */
	private class MyThread implements Runnable {   
        private String strUrl;   
		@Override
        public void run() {   
            String address = strUrl;   
            String content = HexinUtils.requestJsonString(address);
            if (content == null) {
                return;
            }
            try {
				JSONObject jobj = new JSONObject(content);
				// On code 0 the whole JSON object goes to the handler as SET_DATA and is parsed
				// there; any other code closes the popup.
				String code = jobj.optString(RSPONSE_KEY_CODE);
				// The search code arrives as a string and must parse to 0. Non-numeric text throws
				// NumberFormatException, which this catch does not handle. A null body returns
				// early and an unparsable body throws JSONException, which is caught; then no
				// message is sent.
				Handler handler = mHandler;
				if (!TextUtils.isEmpty(code) && Integer.parseInt(code) == RESPONSE_VALUE_CODE_0) {
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.obj = jobj;
						msg.what = WHAT_SEARCH_SET_DATA;
						handler.sendMessage(msg);
					}
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(WHAT_SEARCH_DATA_NULL);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}   
        }   
        public MyThread(String strUrl) {   
            this.strUrl = strUrl;   
        }
    }  
	
	private void doSearch(String url) {
		// The handler calls this when the 500 ms wait ends, and the request runs on the shared
		// pool.
		ThreadPoolManager.getExecutor().execute(new MyThread(url));	 
	}
	
	private void initPopwindowAndListData() {
		// Inflates fresh content each time, themes it, binds the reused adapter and sizes the
		// popup to 16/17 of the screen width. Example: a width of 1080 gives 17280 / 17 = 1016 px
		// and an x offset of (1080 - 1016) / 2 = 32, which centres it under the text title. It
		// shows only if the edit box still has text, since the text may be cleared while the
		// search runs.
		View content = mInflater.inflate(R.layout.feedback_and_help_search_popupwindow, null);
		initWindowTheme(content);
		ListView lv = (ListView) content.findViewById(R.id.lv_feedback_search_popupwindow);
 	   	TextView closeWindow = (TextView)content.findViewById(R.id.tv_popupwindow_close);
 	   	closeWindow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				windowDismiss(mPopupWindow);
				// Closing by hand also turns search off until the next onForeground.
				isFeedBackSearch = false;
			}
 	   	});
 	   	if (mFeedBackSearchAdapter == null) {
 	   		mFeedBackSearchAdapter = new FeedbackSearchAdapter();
 	   	}
 	   	lv.setAdapter(mFeedBackSearchAdapter);
 	   	mFeedBackSearchAdapter.refreshData(mSearchModelList);
 	   	mPopupWindow.setContentView(content);
 	   	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
 	   	mPopupWindow.setWidth(width * 16 / 17);
 	   	mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
 	   	mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
 	   	mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.weituo_chicang_round_point_normal));
 	   	if (mEditTextView.getText().toString().length() > 0) {
 	   		mPopupWindow.showAsDropDown(mTextTitleView, (width - mPopupWindow.getWidth()) / 2, mTextTitleView.getHeight());
 	   	}
	}
	
	private String formatSearchUrl(Editable edit) {
		try {
		// Trims the text, UTF-8 URL-encodes it and inserts it into the search URL format resource,
		// so "app crash" becomes "app+crash". Any exception returns null, and the watcher then
		// posts no search.
		String temp = edit.toString().trim();
		temp = URLEncoder.encode(temp, ENCODE_TYPE_UTF_8);
		return String.format(getContext().getResources().getString(R.string.feedback_search_url), temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    private  void setData(JSONObject jobj) {
    	// Runs from the handler. It rebuilds the list from result, with missing fields turned into
    	// empty strings, then queues either a refresh of the open popup or the creation of a new
    	// one. A missing or empty result array still queues them, which shows an empty list.
    	if (jobj != null) {
    		if (mSearchModelList != null) {
    	    	mSearchModelList.clear();
    		}
    		JSONArray jsonArray = jobj.optJSONArray(RSPONSE_KEY_RESULT);
    		if (jsonArray != null) {
    			for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject obj = jsonArray.optJSONObject(i);
    				if (obj != null) {
    					String pageId = obj.optString(FEEDBACK_MSG_PAGE_ID);
    					String content = obj.optString(FEEDBACK_MSG_CONTENT);
    					String title = obj.optString(FEEDBACK_MSG_TITLE);
    					mSearchModelList.add(new SearchModel(pageId,content,title));
    				}
    			}
    		}
    		if (mPopupWindow != null && mPopupWindow.isShowing()) {
    			if (mHandler != null) {
    	    		mHandler.sendEmptyMessage(WHAT_FRESH_SEARCH_ADAPTER);
    			}
    		} else {
    			if (mHandler != null) {
    				mHandler.sendEmptyMessage(WHAT_SEARCH_DATA_COMPLETE);
    			}
    		}
    	}
    }
    
    
    private void windowDismiss(PopupWindow popupWindow) {
    	// Clears the results only when the popup is showing; a closed popup leaves the list
    	// untouched.
    	if (popupWindow != null && popupWindow.isShowing()) {
    		mSearchModelList.clear();
    		popupWindow.dismiss();
    	}
    }

	public int getInstanceId() {
		// Registers this page again on every call and returns the new id, or -1 when the registry
		// is full.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	private void initWindowTheme(View view) {
		// The popup root's background must be a GradientDrawable, because it is cast to set the
		// content color. The message, close and bottom-bar views must exist in the layout, or the
		// lookups here fail.
		int color;
		int cotentColor = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_cotent_bg);
		int textColor = ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color);
		color = ThemeManager.getColor(getContext(), R.color.feedback_search_window_bottom);
	    ((TextView)view.findViewById(R.id.tv_message1)).setTextColor(textColor);
	    ((TextView)view.findViewById(R.id.tv_message2)).setTextColor(textColor);
	    ((TextView)view.findViewById(R.id.tv_popupwindow_close)).setTextColor(textColor);
	    ((LinearLayout)view.findViewById(R.id.ll_bottom)).setBackgroundColor(color);
	    ((GradientDrawable)view.getBackground()).setColor(cotentColor);
	    
	}
	
	private void setTitleContainer(){
		// The page's own title bar shows only inside LoginAndRegisterActivity; in any other host
		// it is hidden.
		if(mTitleContainer == null){
			return;
		}	
		if(getContext() instanceof LoginAndRegisterActivity){	
			mTitleContainer.setVisibility(View.VISIBLE);
		}else{
			mTitleContainer.setVisibility(View.GONE);
		}
	}
}
