/*
 * Lets a user type feedback, optionally attach one image, and submit it to a configured URL
 * through FileUploadUtils, then reports the server's verdict in a toast. The page can also fetch
 * earlier feedback with staff replies and render it, and it can show a keyword search popup fed by
 * MyHandler messages. onFinishInflate binds views and listeners. onForeground must run before use:
 * it sizes the preview, applies colours, and registers this page as the image listener and upload
 * callback that onRemove clears. Search data passes from a worker thread to MyHandler, then into
 * the shared mSearchModelList, and then to the adapter copy shown in mPopupWindow.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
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

import unnamed.BitmapUtils2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.LoginResultHandler;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 意见反馈界面
 */
public class FeedBackSendPageHc extends LinearLayout 
	implements Component, LoginResultHandler.ImageListener, DataReceiver, ComponentContainer {

    /**
     * Appended directly to the reply URL resource with no separator, so that string must already
     * end where a query parameter can begin.
     */
    public static final String URL_OP_GET_REPLY = "op=getfeedback";

    /**
     * Separators used by requestReplyInfo to build the query string, for example
     * "op=getfeedback&for=<qsId>&username=<name>".
     */
    public static final String PARAMS_EQUAL_FLAG = "=";
    public static final String PARAMS_DIVIDE_FLAG = "&";
    public static final String REPLY_REQ_KEY_FOR = "for";
    public static final String REPLY_REQ_KEY_USERNAME = "username";
    /**
     * Keys read from each element of the reply response's "result" array by parseJsonString.
     */
    public static final String REPLY_RES_KEY_FEEDBACK_TIME = "feedback_time";
    public static final String REPLY_RES_KEY_FEEDBACK_CONTENT = "feedback_content";
    public static final String REPLY_RES_KEY_REPLY_TIME = "reply_time";
    public static final String REPLY_RES_KEY_REPLY_CONTENT = "reply_content";

    /* 两次提交之间的最小间隔 */
    public static final int LIMIT_SEND_TIME_PER_TIMES = 40 * 1000;
    /** 快速输入两次的间隔 */
    public static final int DURATION_QUICK_INPUT_SPACE = 500;
    /**
     * Its text, together with mPicturePath, decides whether the submit button is enabled; clearing
     * it also dismisses the search popup.
     */
    public EditText mEditTextView;
    public ImageView mAddView;
    /**
     * Shown in place of mAddView once an image is picked, and hidden again by clearSubmitInfo
     * after a successful submit.
     */
    public ImageView mPreView;
    public TextView mNaviTitle;
    public ImageView mBackImage;
    public LayoutInflater mInflater;
    public Button mSubmitBtn;

    public TextView mTextTitleView;
    public TextView mPictureTitleView;
    /**
     * Holds one inflated row per ReplyInfo; buildReplyInfoListView empties and refills it.
     */
    public LinearLayout mReplyContentView;

    /**
     * Form field names sent by getUploadParams; FILE_KEY names the multipart part that carries the
     * image.
     */
    public static final String FILE_KEY = "file";
    public static final String SYSTEM = "system";
    public static final String CLINET_VERSION = "clientVersion";
    public static final String PHONE_MODEL = "phoneModel";
    public static final String CLIENT_NAME = "clientName";
    public static final String COLL_TYPE = "coll_type";
    public static final String CONTENT = "content";
    public static final String HANGQING_ACCOUNT = "account";
    public static final String GUEST = "guest";

    /**
     * Target size for decoding the picked image; onForeground sets both to the same dimen, and
     * they stay 0 before that.
     */
    public int mPreviewImageWidth;
    public int mPreviewImageHeight;
    /**
     * Replaced by showRequestProcessBar when it belongs to a different activity, and set to null
     * in onRemove.
     */
    public HXProgressDialog mProgressDialog;

    /**
     * Set by onNotifyImageReceivedSuccess and cleared by clearSubmitInfo; a supported extension
     * here switches submit to a multipart upload.
     */
    public String mPicturePath = null;
    /**
     * Filled only by the (Context, AttributeSet) constructor, which is the one used for XML
     * inflation; while it is null or empty the submit click does nothing.
     */
    public String mRequestURL = null;
    public String mObtainReplyInfoUrl = null;
    public UploadProcessListener mUploadProcessListener;
    public View mTitleContainer;
    /**
     * Created once with the view's context and reused for every search popup;
     * initPopwindowAndListData swaps in new content each time.
     */
    public PopupWindow mPopupWindow = new PopupWindow(getContext());
    /**
     * Cached market-server string, taken from RuntimeDataManager or, failing that, from the reply
     * to requestHangqingServerInfo.
     */
    public String mHangqingServerInfo;

    public static final String FEEDBACK_MSG_PAGE_ID = "page_id";
    public static final String FEEDBACK_MSG_CONTENT = "content";
    public static final String FEEDBACK_MSG_TITLE = "title";

    /**
     * Category values; parseRuntimeParam stores one of them in mFeedBackCate.
     */
    public static final String FEEDBACK_CATE = "cate";
    public static final String FEEDBACK_DEFAULT_CATE = "0";
    public static final String FEEDBACK_HKUS_CATE = "12";
    public static final String FEEDBACK_ZT_ANALYSIS_NEW = "15";

    /**
     * Category of the current page, reset to "0" when no suitable runtime parameter arrives.
     */
    public String mFeedBackCate = FEEDBACK_DEFAULT_CATE;

    /**
     * Search switch, set false when the popup's close text is tapped.
     */
    public boolean isFeedBackSearch = true;

    /**
     * Message codes handled by MyHandler to move search work between the worker thread and the UI
     * thread.
     */
    public static final int WHAT_SEARCH_DATA_COMPLETE = 1;
    public static final int WHAT_FRESH_SEARCH_ADAPTER = 2;
    public static final int WHAT_SEARCH_DATA_NULL = 3;
    public static final int WHAT_BEGIN_SEARCH = 4;
    public static final int WHAT_SEARCH_SET_DATA = 5;
    /**
     * Uses the Looper of the thread that builds the view; onRemove sets it to null, so each sender
     * checks for null first.
     */
    public Handler mHandler = new MyHandler();

    public static final String IMAGE_JSON = "imageJson";

    /**
     * Keys of the search response; a "code" of "0" means "result" holds the matches.
     */
    public static final String RSPONSE_KEY_CODE = "code";
    public static final String RSPONSE_KEY_RESULT = "result";
    public static final String RSPONSE_KEY_ERRORMSG = "errormsg";

    public static final int RESPONSE_VALUE_CODE_0 = 0;
    public static final int RESPONSE_VALUE_RESULT_0 = 0;
    public static final int RESPONSE_VALUE_RESULT_1 = 1;

    /**
     * Key of the submit response; a value of 0 counts as success, and a missing key also reads as
     * 0.
     */
    public static final String RESPONSE_CODE_FLAG = "flag";

    /**
     * Shared list filled by setData and emptied by windowDismiss; the adapter keeps its own copy.
     */
    public List<FeedbackSearchModel> mSearchModelList = new ArrayList<FeedbackSearchModel>();

    /**
     * Encodings used to turn the stored username from GBK URL-encoding into UTF-8 URL-encoding.
     */
    public static final String ENCODE_TYPE_UTF_8 = "utf-8";
    public static final String ENCODE_TYPE_GBK = "GBK";

    /**
     * Created on the first popup and reused afterwards.
     */
    public FeedbackSearchAdapter mFeedBackSearchAdapter;

    /**
     * Leaves the listener, URLs, dialog and inflater null, so submit returns early and the reply
     * and search views cannot be inflated.
     */
    public FeedBackSendPageHc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor used for XML inflation; it is the only one that prepares the upload listener,
     * both URLs, the progress dialog and the inflater.
     */
    public FeedBackSendPageHc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUploadProcessListener = new UploadProcessListener();
        mRequestURL = context.getResources().getString(R.string.feedback_submit_url);
        mProgressDialog = new HXProgressDialog(context, R.style.HXNoMessageDialogStyle);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObtainReplyInfoUrl = context.getResources().getString(R.string.feedback_get_replyinfo_url);
    }

    /**
     * Same limits as the three-argument constructor: no URLs, dialog or inflater are set.
     */
    public FeedBackSendPageHc(Context context) {
        super(context);
    }

    /**
     * Applies theme colours to the page, its editor, the section titles and the title bar; needs
     * the views from initView, so it is called from onForeground.
     */
    private void initTheme() {
        int global_bg_color = ThemeManager.getColor(getContext(), R.color.global_bg);
        int title_text_color = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_text_title);
        int decelerate_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int title_bg_color = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_title);
        int content_bg_color = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_cotent_bg);
        int hint_text = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_hint_text);

        // Colours a wrapping ScrollView as well, so the area outside this layout matches the page
        // background.
        ViewParent parent = getParent();
        if (parent instanceof ScrollView) {
            ((ScrollView) parent).setBackgroundColor(global_bg_color);
        }
        setBackgroundColor(global_bg_color);
        mReplyContentView.setBackgroundColor(global_bg_color);
        findViewById(R.id.feedback_text_area).setBackgroundColor(content_bg_color);
        findViewById(R.id.feedback_picture_area).setBackgroundColor(content_bg_color);
        mEditTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.lgt_post_send_content_color));

        setBackgroundColor(global_bg_color);
        findViewById(R.id.feedback_text_area).setBackgroundColor(content_bg_color);
        findViewById(R.id.feedback_picture_area).setBackgroundColor(content_bg_color);
        mEditTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.lgt_post_send_content_color));
        mEditTextView.setBackgroundColor(content_bg_color);
        mEditTextView.setHintTextColor(hint_text);
        // The submit text takes the title background colour, and both section titles share one
        // title colour.
        mSubmitBtn.setTextColor(title_bg_color);
        mTextTitleView.setBackgroundColor(title_bg_color);
        mTextTitleView.setTextColor(title_text_color);
        mPictureTitleView.setTextColor(title_text_color);
        mPictureTitleView.setBackgroundColor(title_bg_color);

        // Title bar background comes from the theme's drawable; setTitleContainer then decides
        // whether it is visible.
        mTitleContainer
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.titlebar_normal_bg_img));
        mNaviTitle.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_title_color));
        setTitleContainer();
    }

    /**
     * Colours the search popup content: both message texts, the close text, the bottom bar and the
     * rounded background.
     */
    private void initWindowTheme(View view) {
        int content_bg_color = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_cotent_bg);
        int title_text_color = ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color);
        int bottom_bg_color = ThemeManager.getColor(getContext(), R.color.feedback_search_window_bottom);

        TextView tvMessage1 = (TextView) view
                .findViewById(R.id.tv_message1);
        tvMessage1.setTextColor(title_text_color);
        TextView tvMessage2 = (TextView) view
                .findViewById(R.id.tv_message2);
        tvMessage2.setTextColor(title_text_color);

        TextView textView2 = (TextView) view.findViewById(R.id.tv_popupwindow_close);
        textView2.setTextColor(title_text_color);

        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_bottom.setBackgroundColor(bottom_bg_color);

       
        // The popup layout's root background must be a GradientDrawable or this cast throws;
        // setColor changes its fill and keeps its shape.
        GradientDrawable drawable = (GradientDrawable) view
                .getBackground();
        drawable.setColor(content_bg_color);
    }

    /**
     * Child views can only be found after inflation finishes, so all view lookups and listeners
     * are set up here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * No processing; always returns 0.
     */
    @Override
    public int OnNotifyProcess(String value) {
        return 0;
    }

    /**
     * 初始化所有view
     */
    private void initView() {
        // Looks up every child view this page uses; the title bar id comes from a different R
        // class than the rest.
        mTextTitleView = (TextView) findViewById(R.id.feedback_text_title);

        mPictureTitleView = (TextView) findViewById(R.id.feedback_pic_title);
        mEditTextView = (EditText) findViewById(R.id.feedback_text_edit);
        mPreView = (ImageView) findViewById(R.id.feedback_pic_perview);
        mAddView = (ImageView) findViewById(R.id.feedback_pic_add);
        mSubmitBtn = (Button) findViewById(R.id.feedback_send_button);
        mReplyContentView = (LinearLayout) findViewById(R.id.feedback_replay_content);

        mNaviTitle = (TextView) findViewById(R.id.navi_title);
        mBackImage = (ImageView) findViewById(R.id.backimg);
        mTitleContainer = findViewById(com.evtanix.R.id.title);

        // Keeps the submit button state and the search popup in step with the editor.
        mEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text drops a pending WHAT_BEGIN_SEARCH message and enables submit, because
                // text alone is enough to send.
                if (s != null && s.length() > 0) {
                    if (mHandler != null) {
                        mHandler.removeMessages(WHAT_BEGIN_SEARCH);
                    }
                    //长度大于0,设置发送按钮点击事件
                    setSendBtnClickable(true);

                } else {//文本为空,可能为删除的情况,设置发送按钮是否添加点击事件,根据图片地址是否为空
                    // When the text is emptied, submit stays enabled only if a supported image is
                    // attached, and the popup closes, which also clears the search list.
                    if (isPicturePathAvailabledate()) {
                        setSendBtnClickable(true);
                    } else {
                        setSendBtnClickable(false);
                    }
                    windowDismiss(mPopupWindow);
                }
            }
        });

        // The picker opens only after all three permissions are granted; its result reaches
        // onNotifyImageReceivedSuccess because onForeground registered this page as the listener.
        mAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page's context must be an Activity, or this cast throws.
                final Activity activity = (Activity) getContext();
                String permission1 = "android.permission.CAMERA";

                String permission2 = "android.permission.WRITE_EXTERNAL_STORAGE";

                String permission3 = "android.permission.READ_EXTERNAL_STORAGE";
                String deniedNotic = activity.getString(R.string.permission_takephoto_denied_notic);
                String[] permissionList = new String[]{permission1, permission2, permission3};
                PermissionRequestHelper.requestPermissions(activity, permissionList, deniedNotic,
                        new PermissionRequestHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                LoginResultHandler.getInstance().openImagePicker(activity);
                            }

                            @Override
                            public void deny() {
                            }
                        });

            }
        });

        // Checks the URL, the send interval and the network, then submits with or without the
        // image.
        mSubmitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequestURL == null || "".equals(mRequestURL)) {
                    return;
                }

                // Throttle example: last send at 100000 ms and now 120000 ms gives a difference of
                // 20000, which is below 40000, so a toast is shown and nothing is sent. A stored
                // value of 0 means no earlier send and skips the check.
                long currenTime = System.currentTimeMillis();
                long lastSendTime = SharedPrefUtils.getLong
                        (HexinApplication.getHxApplication(), "sp_feedback_table",
                                "sp_key_feedback_send_time");

                // 获得上次发送的时间，并判断是否达到间隔时间
                if ((lastSendTime > 0) && LIMIT_SEND_TIME_PER_TIMES > (currenTime - lastSendTime)) {
                    String msg = getContext().getResources().getString(R.string.feedback_toast_info_submit_too_often);
                    ToastUtil.makeText(getContext(), msg, 2000, 3).show();

                    return;
                }

                // With no network, a toast is shown and the button stays enabled.
                if (!HXNetworkManager.isNetworkAvailable()) {
                    String msg = getContext().getResources().getString(R.string.feedback_toast_info_submit_no_Network);
                    ToastUtil.makeText(getContext(), msg, 2000, 3).show();
                    return;
                }

                // The multipart path shows its progress dialog from initUpload; the form path has
                // no such callback, so it shows the dialog here first.
                if (isPicturePathAvailabledate()) {
                    FileUploadUtils.getInstance().uploadMultipart(mPicturePath, FILE_KEY, mRequestURL, getUploadParams());
                } else {
                    showRequestProcessBar();
                    FileUploadUtils.getInstance().postFormAsync(mRequestURL, getUploadParams());
                }
                // Disabled until onUploadDone enables it again for codes 2 or 3, or the user edits
                // the text.
                setSendBtnClickable(false);
            }
        });
        // Starts disabled because there is no text and no image yet.
        setSendBtnClickable(false);
        mNaviTitle.setText(getResources().getString(R.string.feebback_help));
        // Back only works inside LoginAndRegisterActivity, the same case in which
        // setTitleContainer shows this title bar.
        mBackImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mBackImage) {
                    if (getContext() instanceof LoginAndRegisterActivity) {
                        ((LoginAndRegisterActivity) getContext()).back();
                    }
                }
            }
        });
    }

    /**
     * Changes both clickability and background, so the look always matches whether the button
     * responds.
     */
    private void setSendBtnClickable(boolean flag) {
        if (flag) {
            mSubmitBtn.setClickable(true);
            mSubmitBtn.setBackgroundResource(R.drawable.wt_first_page_login_button_bg);
        } else {
            mSubmitBtn.setClickable(false);
            mSubmitBtn.setBackgroundResource(R.drawable.feedback_submit_disable_bg);
        }
    }

    /* 结果响应监听器 */
    public class UploadProcessListener implements FileUploadUtils.UploadCallback {

        /**
         * Called at the start of a multipart upload; it shows the same progress dialog the form
         * path shows before posting.
         */
        @Override
        public void initUpload(long length) {
            showRequestProcessBar();
        }

        @Override
        public void onUploadProcess(long progess) {
        }

        /**
         * Code 1 is success: the response is parsed into a message, the form is cleared and the
         * send time is saved for the 40-second throttle. Codes 2 and 3 enable submit again so the
         * user can retry. Any other code leaves the button disabled until the text changes.
         */
        @Override
        public void onUploadDone(int responseCode, String responseMessage) {
            // 关闭进度框
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            int alertTime = 3;
            if (1 == responseCode) {
                // Only on success is the server body turned into a message; for other codes the
                // raw message given by FileUploadUtils is shown.
                responseMessage = getMessageInfoByResponseInfo(responseMessage);
                //反馈成功，清掉已保存的信息。
                clearSubmitInfo();
                // The add button comes back because clearSubmitInfo hid the preview that had
                // replaced it.
                mAddView.setVisibility(VISIBLE);
                //保存用户提交反馈的时间。
                SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "sp_feedback_table",
                        "sp_key_feedback_send_time", System.currentTimeMillis());
                // Second argument of the success toast.
                alertTime = 2;
            } else {
                if (2 == responseCode) {
                    //恢复发送按钮，以便用户再次操作。
                    setSendBtnClickable(true);
                } else if (3 == responseCode) {
                    alertTime = 4;
                    setSendBtnClickable(true);
                } else {
                    alertTime = 2;
                }
            }
            ToastUtil.makeText(getContext(), responseMessage, 2000, alertTime).show();

        }

        /* 根据反馈结果，获取对应的描述信息  */
        private String getMessageInfoByResponseInfo(String responseInfo) {
            // A null or empty body gives an empty message, and unparsable JSON gives the
            // server-error text. A flag of 0, or no flag at all, gives success, so {"flag":1}
            // gives the failure text and {} gives success.
            String msg = "";

            if ((responseInfo != null) && !"".equals(responseInfo)) {
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //返回内容无法解析，给出通用的服务端错误提示
                    return getContext().getResources().getString(R.string.feedback_toast_info_server_error);
                }
                int flag = resultObject.optInt(RESPONSE_CODE_FLAG);
                if (flag == 0) {
                    msg = getContext().getResources().getString(R.string.feedback_toast_info_submit_success);
                } else {//提交失败
                    msg = getContext().getResources().getString(R.string.feedback_toast_info_submit_fail);
                }
            }
            return msg;
        }

    }

    /*
     * 显示请求数据进度条
     */
    private void showRequestProcessBar() {
        // Without a UI manager there is no activity to attach the dialog to, so no dialog is
        // shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        // A dialog made for another activity, or none at all, is replaced with one bound to the
        // current activity.
        if (mProgressDialog == null || mProgressDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            mProgressDialog = new HXProgressDialog(MiddlewareProxy.getUiManager().getActivity(),
                    R.style.HXNoMessageDialogStyle);
        }
        // Dismissing first keeps repeated calls from stacking; the dialog is then shown once more.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    /**
     * Decodes the picked file scaled to the preview size, shows it in place of the add button and
     * enables submit. The button is enabled here even if the extension is unsupported, in which
     * case submit falls back to a text-only form post.
     */
    @Override
    public void onNotifyImageReceivedSuccess(String path) {
        if (path == null || "".equals(path)) {
            return;
        }
        // Stored even when the preview view is missing, so a later submit can still attach the
        // image.
        mPicturePath = path;
        Bitmap bitmap = BitmapUtils2.decodeSampledBitmapFromFile(mPicturePath, mPreviewImageWidth, mPreviewImageHeight);
        if (mPreView != null) {
            // 预览图在缓存中使用的名称
            BitmapCacheManager.getInstance().recycleBitmapByName("2131298538");
            mPreView.setImageBitmap(bitmap);
            mPreView.setVisibility(VISIBLE);
            mAddView.setVisibility(INVISIBLE);
            BitmapCacheManager.getInstance().putBitmapToWeakRef("2131298538", bitmap);
            setSendBtnClickable(true);
        }
    }

    /**
     * A failed pick changes nothing; any earlier image stays attached.
     */
    @Override
    public void onNotifyImageReceivedFail() {

    }

    /* 清除已提交的信息  */
    private void clearSubmitInfo() {
        // The path is cleared before the text so that the text watcher, fired by setText, sees no
        // image, disables the button and closes the popup.
        mPicturePath = null;
        if (mEditTextView != null) {
            mEditTextView.setText("");
        }
        if (mPreView != null) {
            // Detaches the image from the view before the cached bitmap under the same name is
            // recycled.
            mPreView.setImageDrawable(null);
            mPreView.setImageBitmap(null);
            BitmapCacheManager.getInstance().recycleBitmapByName("2131298538");
            mPreView.setVisibility(GONE);
        }
    }

    /* 获取上传参数  */
    private HashMap<String, String> getUploadParams() {
        // Builds the form fields for either upload path. For example, brand "brandA" and device
        // "devB" give phoneModel "brandA--devB", and system becomes "android " followed by
        // Build.VERSION.RELEASE.
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuffer phoneBuffer = new StringBuffer();
        phoneBuffer.append(Build.BRAND);
        phoneBuffer.append("--");
        phoneBuffer.append(Build.DEVICE);
        String phoneModel = phoneBuffer.toString();
        StringBuffer systemBuffer = new StringBuffer();
        systemBuffer.append("android");
        systemBuffer.append(" ");
        systemBuffer.append(Build.VERSION.RELEASE);
        String system = systemBuffer.toString();

        //content为空时不放入参数
        if ((mEditTextView != null) && (mEditTextView.getText() != null) && !"".equals(mEditTextView.getText().toString())) {
            params.put(CONTENT, mEditTextView.getText().toString());
        }
        // Temporary users are sent as "guest"; everyone else is sent with their user id.
        params.put(HANGQING_ACCOUNT, MiddlewareProxy.isUserInfoTemp() ? GUEST : MiddlewareProxy.getUserInfo().getUserId());
        params.put(CLIENT_NAME, getContext().getString(com.evtanix.R.string.app_name));
        params.put(CLINET_VERSION, MiddlewareProxy.getAppletVersionWithVersionName());
        params.put(PHONE_MODEL, phoneModel);
        params.put(SYSTEM, system);

        return params;
    }

    /**
     * Builds the reply query URL and fetches it on the thread pool; an empty response or a parse
     * result of null leaves the reply area untouched.
     */
    private void requestReplyInfo() {
        if ((mObtainReplyInfoUrl != null) && !"".equals(mObtainReplyInfoUrl)) {
            StringBuffer urlBuffer = new StringBuffer(mObtainReplyInfoUrl);
            /* 构造参数  */
            urlBuffer.append(URL_OP_GET_REPLY);

            urlBuffer.append(PARAMS_DIVIDE_FLAG);
            urlBuffer.append(REPLY_REQ_KEY_FOR);
            urlBuffer.append(PARAMS_EQUAL_FLAG);
            urlBuffer.append(QsInfoManager.getInstance().qsId);

            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                try {
                    String username = userInfo.getUserName();
                    // Decodes the username as GBK URL-encoding and re-encodes it as UTF-8; if
                    // either encoding is unsupported, the username parameter is left out.
                    String nameUTF8 = URLEncoder.encode(
                            URLDecoder.decode(username, ENCODE_TYPE_GBK), ENCODE_TYPE_UTF_8);
                    urlBuffer.append(PARAMS_DIVIDE_FLAG);
                    urlBuffer.append(REPLY_REQ_KEY_USERNAME);
                    urlBuffer.append(PARAMS_EQUAL_FLAG);
                    urlBuffer.append(nameUTF8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            final String url = urlBuffer.toString();
            // 在子线程中，发起网络请求， 并解析返回的数据
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String response = HexinUtils.requestJsonString(url);

                    if ((response == null) || "".equals(response)) {
                        return;
                    }
                    ArrayList<ReplyInfo> replyInfoList = parseJsonString(response);

                    if (replyInfoList != null) {
                        buildReplyInfoListView(replyInfoList);
                    }
                }
            });
        }
    }

    // 根据解析的数据，构建相应的view
    private void buildReplyInfoListView(final ArrayList<ReplyInfo> replyInfoList) {
        // Called from the worker thread, so view changes are posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // An empty list keeps whatever rows are already shown; a non-empty one replaces
                // them all.
                if (mReplyContentView != null && replyInfoList != null && replyInfoList.size() > 0) {
                    mReplyContentView.removeAllViews();

                    final int size = replyInfoList.size();

                    for (int i = 0; i < size; i++) {
                        View itemView = createReplyItemViewFromModel(replyInfoList.get(i));
                        if (itemView != null) {
                            mReplyContentView.addView(itemView);
                        }
                    }
                    // Resets the parent ScrollView colour after the content grows.
                    int global_bg_color = ThemeManager.getColor(getContext(), R.color.global_bg);
                    ViewParent parent = getParent();
                    if (parent instanceof ScrollView) {
                        ((ScrollView) parent).setBackgroundColor(global_bg_color);
                    }
                }
            }
        });
    }

    // 根据回复信息构建一条回复的view
    private View createReplyItemViewFromModel(ReplyInfo model) {
        // Inflates one reply row without attaching it to the container, so the caller can add it;
        // returns null when the inflater or the model is missing.
        View itemView = null;
        if ((mInflater != null) && (model != null)) {
            itemView = mInflater.inflate(R.layout.view_feedback_reply_item, mReplyContentView, false);

            TextView feedbackTimeTextView = (TextView) itemView.findViewById(R.id.item_user_time);
            feedbackTimeTextView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.feedback_reply_time_color));
            feedbackTimeTextView.setText(model.feedbackTime);

            ImageView feedbackIconImageView = (ImageView) itemView.findViewById(R.id.item_user_icon);
            feedbackIconImageView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                    R.drawable.feedback_user_icon));

            TextView feedbackContentTextView = (TextView) itemView.findViewById(R.id.item_user_feedbackcontent);
            feedbackContentTextView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.feedback_reply_content_color));
            feedbackContentTextView.setText(model.feedbackContent);
            feedbackContentTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.feedback_item_content_bg));

            // The reply half of the row stays hidden unless reply text exists and is not the
            // literal "null".
            if ((model.replyContent != null) && !"".equals(model.replyContent) && !"null".equals(model.replyContent)) {
                View replyItem = itemView.findViewById(R.id.item_ths_content);
                replyItem.setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.global_bg));
                replyItem.setVisibility(VISIBLE);

                TextView replyTimeTextView = (TextView) itemView.findViewById(R.id.item_ths_time);
                replyTimeTextView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.feedback_reply_time_color));
                replyTimeTextView.setText(model.replyTime);

                ImageView replyIconImageView = (ImageView) itemView.findViewById(R.id.item_ths_icon);
                replyIconImageView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                        R.drawable.feedback_ths_icon));

                TextView replyContentTextView = (TextView) itemView.findViewById(R.id.item_ths_feedbackcontent);
                replyContentTextView.setText(model.replyContent);
                replyContentTextView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.feedback_reply_content_color));
                replyContentTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.reply_item_content_bg));
            }
        }
        return itemView;
    }

    // 解析返回结果，并组装数据
    private ArrayList<ReplyInfo> parseJsonString(String result) {
        // Returns null when "code" is missing or not 0, or when "result" is empty. Each element's
        // four fields are read with optString. If an element fails to parse partway through, the
        // rows collected before it are still returned.
        ArrayList<ReplyInfo> replyInfoList = null;
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            if (code == 0) { /* 如果没有反馈回复结果，则不显示任何内容  */
                JSONArray replyArray = obj.optJSONArray("result");
                if ((replyArray != null) && (replyArray.length() > 0)) {
                    final int size = replyArray.length();
                    replyInfoList = new ArrayList<ReplyInfo>(size);
                    for (int i = 0; i < size; i++) {
                        JSONObject tmpObject = replyArray.getJSONObject(i);
                        if (tmpObject != null) {
                            ReplyInfo replyInfo = new ReplyInfo();
                            replyInfo.feedbackTime = tmpObject.optString(REPLY_RES_KEY_FEEDBACK_TIME);
                            replyInfo.feedbackContent = tmpObject.optString(REPLY_RES_KEY_FEEDBACK_CONTENT);
                            replyInfo.replyTime = tmpObject.optString(REPLY_RES_KEY_REPLY_TIME);
                            replyInfo.replyContent = tmpObject.optString(REPLY_RES_KEY_REPLY_CONTENT);
                            replyInfoList.add(replyInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return replyInfoList;
    }

    /**
     * lock and unlock are no-ops for this page.
     */
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 初始化搜索pop,以及搜索条件
     */
    private void initPopwindowAndListData() {

        // Inflates fresh popup content on each call and reuses the adapter. For example, a
        // 1080-pixel-wide screen gives a width of 1080*16/17 = 1016 and an x offset of
        // (1080-1016)/2 = 32.
        View view = mInflater.inflate(R.layout.feedback_and_help_search_popupwindow, null);
        initWindowTheme(view);
        ListView listView = (ListView) view.findViewById(R.id.lv_feedback_search_popupwindow);
        TextView closeTextView = (TextView) view.findViewById(R.id.tv_popupwindow_close);

        closeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand also turns the search flag off.
                windowDismiss(mPopupWindow);
                isFeedBackSearch = false;
            }
        });

        if (mFeedBackSearchAdapter == null) {
            mFeedBackSearchAdapter = new FeedbackSearchAdapter();
        }
        listView.setAdapter(mFeedBackSearchAdapter);
        // The adapter copies the current shared list, so later clears of that list do not empty
        // the visible rows.
        mFeedBackSearchAdapter.refreshData(mSearchModelList);

        mPopupWindow.setContentView(view);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        mPopupWindow.setWidth(width * 16 / 17);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.setBackgroundDrawable(getResources().
                getDrawable(R.drawable.weituo_chicang_round_point_normal));

        // Shown only when the editor still has text, because the results belong to what is typed.
        if (mEditTextView.getText().toString().length() > 0) {
            mPopupWindow.showAsDropDown(mTextTitleView, (width - mPopupWindow.getWidth()) / 2,
                    mTextTitleView.getHeight());
        }
    }

    /**
     * pop关闭
     */
    private void windowDismiss(PopupWindow mPopupWindow) {
        // The parameter shadows the field of the same name. The shared list is cleared only when a
        // popup is actually showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mSearchModelList.clear();
            mPopupWindow.dismiss();
        }
    }


    /**
     * 异步请求根据关键词查询搜索结果
     */
    private void doSearch(String url) {
        // Runs the HTTP request on the thread pool and hands the result to MyHandler: code "0"
        // sends the parsed object as WHAT_SEARCH_SET_DATA, and anything else sends
        // WHAT_SEARCH_DATA_NULL. A JSON parse error is printed and nothing is sent.
        String urlNow = url;
        final String urlFinalNow = urlNow;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = HexinUtils.requestJsonString(urlFinalNow);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String code = jsonObject.optString(RSPONSE_KEY_CODE);
                    if (!TextUtils.isEmpty(code) && Integer.parseInt(code) == RESPONSE_VALUE_CODE_0) {
                        // mHandler is null after onRemove, so results that arrive later are
                        // dropped.
                        if (mHandler != null) {
                            Message obtain = mHandler.obtainMessage();
                            obtain.obj = jsonObject;
                            obtain.what = WHAT_SEARCH_SET_DATA;
                            mHandler.sendMessage(obtain);
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(WHAT_SEARCH_DATA_NULL);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 给搜索条件list赋值
     */
    private void setData(JSONObject data) {
        // Runs on the handler thread. It rebuilds the shared list from the "result" array, then
        // refreshes a popup that is already open or asks MyHandler to build and show a new one.
        if (data != null) {
            if (mSearchModelList != null) {
                mSearchModelList.clear();
            }
            JSONArray array = data.optJSONArray(RSPONSE_KEY_RESULT);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.optJSONObject(i);
                if (jsonObj != null) {
                    String pageId = jsonObj.optString(FEEDBACK_MSG_PAGE_ID);
                    String content = jsonObj.optString(FEEDBACK_MSG_CONTENT);
                    String title = jsonObj.optString(FEEDBACK_MSG_TITLE);
                    mSearchModelList.add(new FeedbackSearchModel(pageId, content, title));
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

    /**
     * Dispatches the search message codes on the thread that created the page.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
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
                    // Only a String payload is used, and it is taken as the search URL.
                    if (msg.obj instanceof String) {
                        doSearch((String) msg.obj);
                    }
                    break;

                case WHAT_SEARCH_SET_DATA:
                    JSONObject data = (JSONObject) msg.obj;
                    setData(data);
                    break;
            }
        }
    }


    //图片路径是否为支持的图片格式
    private boolean isPicturePathAvailabledate() {
        // Matches only all-lowercase or all-uppercase extensions, so "a.jpg" passes but "a.Jpg"
        // does not.
        if (mPicturePath == null || "".equals(mPicturePath)) {
            return false;
        }
        return (mPicturePath.endsWith(".png") || mPicturePath.endsWith(".PNG")
                || mPicturePath.endsWith(".gif") || mPicturePath.endsWith(".GIF")
                || mPicturePath.endsWith(".jpg") || mPicturePath.endsWith(".JPG")
                || mPicturePath.endsWith(".jpeg") || mPicturePath.endsWith(".JPEG"));
    }

    /**
     * One search hit: pageId selects the details page, and title is shown as HTML.
     */
    public class FeedbackSearchModel {
        public String pageId;
        public String content;
        public String title;

        public FeedbackSearchModel(String pageId, String content, String title) {
            this.pageId = pageId;
            this.content = content;
            this.title = title;
        }
    }

    /**
     * 搜索结果适配器
     */
    public class FeedbackSearchAdapter extends BaseAdapter {
        /**
         * Private copy of the shared list, so the shared list can be cleared without changing rows
         * that are showing.
         */
        public List<FeedbackSearchModel> mArrayList = new ArrayList<FeedbackSearchModel>();

        public void refreshData(List<FeedbackSearchModel> arrayList) {
            mArrayList.clear();
            mArrayList.addAll(arrayList);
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

        /**
         * Reuses row views through the holder; the title id comes from a different R class than
         * the layout.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ReplyViewHolder holder = null;
            if (view == null) {
                holder = new ReplyViewHolder();
                //视图重用
                view = LayoutInflater.from(getContext()).inflate(R.layout.feedback_search_listview_item, null);
                holder.titleView = (TextView) view.findViewById(com.evtanix.zzyq.R.id.tv_title);
                view.setTag(holder);
            } else {
                holder = (ReplyViewHolder) view.getTag();
            }
            // Guards against positions outside the copied list.
            if (i >= 0 && i < mArrayList.size()) {
                final FeedbackSearchModel feedbackSearchModel = mArrayList.get(i);
                if (feedbackSearchModel != null) {

                    holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color));
                    holder.titleView.setText(Html.fromHtml(feedbackSearchModel.title), TextView.BufferType.SPANNABLE);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doItemClickEvent(feedbackSearchModel);
                        }
                    });
                }
            }

            return view;
        }

        /**
         * Fills the details URL template with pageId, clears the editor and popup, hides the
         * keyboard and opens the page in a common browser frame through MiddlewareProxy.
         */
        private void doItemClickEvent(FeedbackSearchModel feedbackSearchModel) {
            String pageId = feedbackSearchModel.pageId;
            String urlForItem = String.format(getContext().getResources().getString(R.string.feedback_and_help_details_url),
                    pageId);
            mEditTextView.setText("");
            windowDismiss(mPopupWindow);
            KeyboardUtils.hideSoftInput();
            EQAction action = new EQGotoFrameAction(1, 1727,
                    false);
            String mTitleStr = getResources().getString(R.string.feedback_and_help);
            action.setParam(new EQGotoParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity(mTitleStr, urlForItem)));
            MiddlewareProxy.executorAction(action);
        }
    }

    public class ReplyViewHolder {
        public TextView titleView;
    }

    @Override
    public void onActivity() {
    }

    /**
     * The page title comes from a string resource rather than from mNaviTitle.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getContext().getResources().getString(R.string.feedback_page_title));

        return title;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    /**
     * 获取当前对象实例id
     */
    public int getInstanceId() {
        // Returns the id given by InstanceRegistry.register, or -1 when the registry throws
        // QueueFullException.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Takes the category only from a value-type-26 parameter that holds a String; any other
        // input falls back to "0".
        if (param != null && param.getValueType() == 26 && param.getValue() instanceof String) {
            String cate = (String) param.getValue();
            mFeedBackCate = cate;
        } else {
            mFeedBackCate = FEEDBACK_DEFAULT_CATE;
        }
    }

    /**
     * 港股前台传进来的‘帮助与反馈’不进行搜索
     */
    private void setIsNeedSearch() {
        // Turns search off when the category is FEEDBACK_HKUS_CATE and on for any other category.
        if (mFeedBackCate == FEEDBACK_HKUS_CATE) {
            isFeedBackSearch = false;
        } else {
            isFeedBackSearch = true;
        }
    }

    @Override
    public void onForeground() {
        // The preview is square, and its side comes from a dimension resource.
        mPreviewImageHeight = getResources().getDimensionPixelSize(
                R.dimen.feedback_sendpage_pic_area_image_height);
        mPreviewImageWidth = mPreviewImageHeight;
        initTheme();
        // Both helpers are shared instances with one listener slot each, so the page in the
        // foreground takes over image results and upload callbacks until onRemove clears them.
        LoginResultHandler.getInstance().setListener(this);
        FileUploadUtils.getInstance().setUploadCallback(mUploadProcessListener);
        //请求行情服务地址
        if (mHangqingServerInfo == null || "".equals(mHangqingServerInfo)) {
            RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeData != null) {
                mHangqingServerInfo = runtimeData.getHangqingServerInfo();
            }
            if (mHangqingServerInfo == null || "".equals(mHangqingServerInfo)) {
                requestHangqingServerInfo();
            }
        }
        // Drops focus so the editor does not start out active.
        mEditTextView.clearFocus();

    }

    @Override
    public void onRemove() {
        // Unregisters this page, releases the shared listener slots and the dialog, then closes
        // the popup and drops the handler so no late message reaches a removed page.
        InstanceRegistry.unregister(this);
        LoginResultHandler.getInstance().setListener((LoginResultHandler.ImageListener) null);
        FileUploadUtils.getInstance().setUploadCallback((FileUploadUtils.UploadCallback) null);
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.onRemove();
            mProgressDialog = null;
        }
        //关闭搜索弹窗
        windowDismiss(mPopupWindow);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onBackground() {
        // Leaves the page usable on return: the dialog and popup close and pending messages are
        // dropped, but the handler is kept.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        //关闭搜索弹窗
        windowDismiss(mPopupWindow);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void request() {
    }

    /**
     * This page's own title bar is shown only inside LoginAndRegisterActivity and is hidden
     * everywhere else.
     */
    private void setTitleContainer() {
        if (mTitleContainer == null) {
            return;
        }
        if (getContext() instanceof LoginAndRegisterActivity) {
            mTitleContainer.setVisibility(VISIBLE);
        } else {
            mTitleContainer.setVisibility(GONE);
        }

    }

    private void requestHangqingServerInfo() {
        // The response arrives asynchronously through receive, addressed by this page's instance
        // id.
        MiddlewareProxy.request(7001, 1256, getInstanceId(), "");
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Only text structures are used; a non-empty value is also saved to RuntimeDataManager so
        // later pages can skip the request.
        if (stuff instanceof StuffTextStruct) {
            mHangqingServerInfo = ((StuffTextStruct) stuff).getContent();
            if (mHangqingServerInfo != null && !"".equals(mHangqingServerInfo)) {
                RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeData != null) {
                    runtimeData.setHangqingServerInfo(mHangqingServerInfo);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * One earlier feedback entry and its reply, filled by parseJsonString and rendered by
     * createReplyItemViewFromModel.
     */
    public class ReplyInfo {
        public String feedbackTime;
        public String feedbackContent;
        public String replyTime;
        public String replyContent;
    }
}
