/*
 * Login page view that signs a user in with a phone-number account and password, requests SMS
 * verification codes, and starts third-party sign-in through QQ, WeChat or Sina Weibo.
 * onFinishInflate binds the widgets and builds one AuthCallback. Every login, code request and
 * third-party bind check is built as a LoginAuthNetWorkClientTask with that callback and submitted
 * through MiddlewareProxy. Third-party results come back through the onThirdSDKRequest callbacks
 * and onActivityResult, and user info from a provider leads to the bind-check task. A shared text
 * watcher keeps the login and get-code buttons in step with the inputs, and names from successful
 * logins are kept as a comma-separated list in shared preferences to prefill the input and fill a
 * dropdown.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.share.SinaWeiBoShare;
import com.evtanix.android.component.share.SinaWeiboOperationManager;
import com.evtanix.android.component.share.TencentOperationManager;
import com.evtanix.android.component.share.WeiXinOperationManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.hxui.widget.basic.HXUICheckBox;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import unnamed.Logger2;
import unnamed.AuthCallback;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.PreferenceReader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import unnamed.StringUtils4;
import unnamed.ThirdPartyUserInfo;
import unnamed.StuffBaseStruct;

public class LoginQsThird extends BaseLoginAndRegister
        implements Component, DataReceiver, View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener,
        PopupWindow.OnDismissListener {
    /**
     * Log tag used when third-party user info arrives; the other log lines here use the separate
     * "AM_LOGIN" tag.
     */
    public static final String TAG = "LoginQsThird";
    public static final int INTERVAL_TIME = 1000;
    public static final int LAST_USER_NAME_POP_SHOW_X_OFFSET = -1;    // 下位窗口显示时x坐标的偏移量
    public static final int LAST_USER_NAME_POP_SHOW_Y_OFFSET = -5;    // 下位窗口显示时y坐标的偏移量
    /**
     * The resource string is parsed as whole seconds and scaled to milliseconds, so "60" gives
     * 60000. The initializer runs during construction, so a non-numeric resource makes the
     * constructor throw NumberFormatException.
     */
    public final int FUTURE_TIME = Integer.parseInt(getContext().getResources()
            .getString(R.string.button_register_disable_time)) * INTERVAL_TIME;        //倒计时时间
    public LoginAndRegisterActivity activity;
    public EditText userEdit;
    public EditText passEdit;
    public TextView loginButton;
    public ImageView closeIV;
    public LinearLayout mInputRect;
    public ImageView mThirdTencentImageView;
    public ImageView mThirdSinaImageView;
    public ImageView mThirdWeiXinImageView;
    public TextView mGetCheckCode;
    public TextView mTvTimer;
    public View mUserNameExpandLayout;
    public ImageView mUserNameImageView;
    public ImageView mPasswordImageView;
    public TextView tipsTv;

    /**
     * Holds the most recently submitted auth task. Each login, code request or bind check
     * overwrites it, and onRemove detaches its callback.
     */
    public LoginAuthNetWorkClientTask authNetWorkClientTask;
    /**
     * Single callback created in onFinishInflate and shared by every task this page submits.
     */
    public AuthCallback mMyAuthNetWorkCallBack;
    public CountDownTimer countDownTimer;
    public PopupWindow popupWindow;                                  // 用于显示备选用户名的弹出窗口
    public HexinSpinnerExpandView hexinSpinnerExpandView;            // 显示备选用户名的弹出窗口的内容视图
    /**
     * In-memory copy of the comma-separated login-name record. getLastUserNames reloads it from
     * preferences, and onAuthSuccess adds to it and writes it back.
     */
    public String userNames;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * User info from the last successful third-party result, kept so that jumpBindingPage can pass
     * it to the bind-phone page.
     */
    public ThirdPartyUserInfo thirdUserInfo;

    public TextView tvPrivacyTip;//账号登录阅读协议提示
    public View llAccountLoginReadTipsContainer;//账号登录阅读协议提示框容器
    public HXUICheckBox cbAccountLoginReadTips;//账号登录阅读协议提示复选框

    public LoginQsThird(Context context) {
        super(context);
    }

    public LoginQsThird(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThirdSDKRequestCancel(int responseType) {
        super.onThirdSDKRequestCancel(responseType);
        Logger2.d("AM_LOGIN", "LoginQsThird onThirdSDKRequestCancel responseCode=" + responseType);
        if (activity != null) {
            activity.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onThirdSDKRequestFail(int responseType, String message) {
        super.onThirdSDKRequestFail(responseType, message);
        Logger2.d("AM_LOGIN", "LoginQsThird onThirdSDKRequestFail responseCode=" + responseType);
        if (activity != null) {
            activity.handler.sendEmptyMessage(4);
        }
        // Only these response types show the failure toast; any other failure type is only logged.
        if (responseType == 901
                || responseType == 912
                || responseType == 904
                || responseType == 916
                || responseType == 922
                || responseType == 924) {
            final String failTips = getResources().getString(R.string.third_login_fail_tips);
            // The toast is posted through this view, so it is shown from the view's UI message
            // queue rather than inside the SDK callback.
            post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(getContext(), failTips, 2000, 4).show();
                }
            });
        }

    }

    @Override
    public void onThirdSDKRequestSuccess(int responseType, Object data) {
        super.onThirdSDKRequestSuccess(responseType, data);
        Logger2.d("AM_LOGIN", "LoginQsThird onThirdSDKRequestSuccess responseCode=" + responseType);
        activity.handler.sendEmptyMessage(4);
        // For type 900 the QQ session is logged out and QQ user info is requested with this page
        // as the receiver. Types 903, 915 and 921 must carry a ThirdPartyUserInfo; without it
        // nothing further happens.
        if (responseType == 900) {
            TencentOperationManager tencentOperationManager = new TencentOperationManager();
            tencentOperationManager.logoutQQ(activity);
            tencentOperationManager.getThirdUserInfo(activity, this);
        } else if ((responseType == 903
                || 915 == responseType
                || 921 == responseType)
                && data instanceof ThirdPartyUserInfo) {
            thirdUserInfo = (ThirdPartyUserInfo) data;
            Logger2.d(TAG, "third user info received, type=" + thirdUserInfo.type);
            // Stores the info first, because a later "-99" reply opens the bind dialog, which
            // reads thirdUserInfo.
            requestThirdLogin(thirdUserInfo);
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onBackground() {
        // Clears focus, hides the keyboard and, if a countdown exists, cancels it and brings the
        // get-code button back, so a code can be requested again when the page returns.
        myClearFocus();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mTvTimer.setVisibility(View.GONE);
            mGetCheckCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForeground() {
        myClearFocus();
        // initSoftKeyboard rebuilds the keyboard only when needed, and changedLoginMode then
        // resets and refills the form each time the page comes to the front.
        initSoftKeyboard();
        changedLoginMode();
    }

    @Override
    public void onRemove() {
        if (authNetWorkClientTask != null) {
            // Detaches this page's callback from the pending task, so a reply that arrives after
            // removal does not reach this view.
            authNetWorkClientTask.removeCallBack();
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        if (null != mSoftKeyboard) {
            // Released and set to null so that the next initSoftKeyboard builds a fresh keyboard.
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    /**
     * Resets the form. Each setText also fires mEditWatcher, which recomputes button states. The
     * logged-in non-Mt user's name is filled first, and the last recorded name replaces it when
     * the record flag is on.
     */
    private void changedLoginMode() {
        userEdit.setText("");
        passEdit.setText("");
        loginButton.setClickable(false);
        mGetCheckCode.setClickable(false);
        setLoginButtonBg();
        initTheme();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && !userInfo.isMtUser()) {
            userEdit.setText(userInfo.getUserName());
        }
        //最后会显示用户名
        if (functionManager != null
                && functionManager.getInt("hq_isshow_username_record", 0) == 10000) {
            updateViewForLastUserName();
        }

    }

    /**
     * The first stored name is the most recent one, because onAuthSuccess puts new names at the
     * front. The expand arrow is shown only for two or more names, which matches the check in
     * showLastUserPopWindow.
     */
    private void updateViewForLastUserName() {
        String[] unames = getLastUserNames();
        if (unames != null && unames.length > 0) {
            userEdit.setText(unames[0]);
            // Moves the cursor to the end of the filled name.
            Selection.setSelection(userEdit.getText(), userEdit.getText().length());
            if (unames.length == 1) {
                mUserNameExpandLayout.setVisibility(View.GONE);
            } else {
                mUserNameExpandLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mUserNameExpandLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only the exact string value "directStartWeixin" starts WeChat login at once; a null
        // param or any other value is ignored.
        if (param != null && param.getValue() instanceof String
                && ((String) param.getValue()).equals("directStartWeixin")) {//跳转到登录界面，指定登录方式
            WeiXinOperationManager.getInstance().loginWeiXin(this);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Called once from onFinishInflate, after initView, because the callback methods use the bound
     * views and the countdown timer.
     */
    private void createAuthCallBack() {
        mMyAuthNetWorkCallBack = new AuthCallback() {
            @Override
            public void onAuthSuccess() {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    String userName = userInfo.getUserName();
                    // For the duplicate check, both the list and the name are wrapped in commas so
                    // that partial matches don't count. With userNames "138001,139002" and
                    // userName "13800", ",13800," is not found, giving "13800,138001,139002". A
                    // name already present keeps its place.
                    if (TextUtils.isEmpty(userNames)) {
                        userNames = userName;
                    } else if (("," + userNames + ",").indexOf("," + userName + ",") == -1) {
                        userNames = userName + "," + userNames;
                    }
                    SharedPrefUtils.saveString(getContext(), "_sp_username_record", "usernames", userNames);
                }
                // The name record is saved even when the activity is gone; only close(200) is
                // skipped.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.close(200);
            }

            @Override
            public void onRegister(int errorCode, String purl, final String userName, final String tipMessage) {
                // An empty tip, or the "hg_login_show_message" flag set to 10000, ends the call
                // with no dialog at all.
                if (tipMessage == null || "".equals(tipMessage)) {
                    return;
                }
                if (MiddlewareProxy.getFunctionManager().getInt("hg_login_show_message", 0) == 10000) {
                    return;
                }
                // With no purl or userName the tip is shown directly. Otherwise the returned name
                // is put into the username input first, and the tip is shown after it.
                if (purl == null || userName == null) {
                    activity.showTipDialog(tipMessage);

                    // Error -5 cancels the timer so the countdown stops, and the get-code button
                    // is shown again so that a new code can be requested.
                    if ((errorCode == -5) && getResources().getBoolean(R.bool.phone_error_reset_time)) {
                        //当手机验证码错误时，允许重新获取
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvTimer.setVisibility(View.GONE);
                                    mGetCheckCode.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                } else {
                    // Posted because it writes userEdit and shows the dialog in one queued step on
                    // the view's thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            userEdit.setText(userName);
                            activity.showTipDialog(tipMessage);
                        }
                    });
                }
            }

            @Override
            public void showTipDialog(String errorCode, final String message) {
                if (activity != null && !activity.isFinishing()) {
                    // Only the "-99" code offers the bind-phone dialog, and it is posted to the
                    // activity handler. Every other code shows a plain tip, and nothing is shown
                    // if the activity is finishing.
                    if ("-99".equals(errorCode)) {
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showBindDialog(message);
                            }
                        });
                    } else {
                        activity.showTipDialog(message);
                    }
                }
            }
        };
    }

    /**
     * The background follows loginButton's clickable state, so it has to be called after every
     * change to that state, as changedLoginMode and mEditWatcher do.
     */
    private void setLoginButtonBg() {
        if (!loginButton.isClickable()) {
            loginButton.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
        } else {
            loginButton.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.ths_login_clickable_background));
        }
    }

    /**
     * Reapplies theme colors and drawables on every onForeground. It also sets the visibility of
     * the privacy-tip container, which isAgreePrivacyPolicyChecked later reads.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        findViewById(R.id.page_title)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.titlebar_background_color));
        mUserNameImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_user));
        mPasswordImageView
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_password));
        ImageView arrowdown = (ImageView) findViewById(R.id.user_name_expand);
        arrowdown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_arrowdown));
        findViewById(R.id.splt1)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_input_split_color));
        findViewById(R.id.splt2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_split_color));
        findViewById(R.id.splt3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_split_color));
        mInputRect
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_input_background_color));
        mThirdTencentImageView
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_tencent_imageview_bg));
        mThirdSinaImageView
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_sina_imageview_bg));
        mThirdWeiXinImageView
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_weixin_imageview_bg));
        tipsTv.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_login_bottom_tips_color));
        mGetCheckCode.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_CCCCCC));
        mTvTimer.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        passEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        passEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        closeIV.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
        TextView tvTitle = (TextView) findViewById(R.id.tv_login_tittle);
        tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        TextView othercWay = (TextView) findViewById(R.id.other_login_method);
        othercWay.setTextColor(ThemeManager.getColor(getContext(), R.color.login_other_method_login_text_color));
        tvPrivacyTip.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        //是否支持合规隐私政策
        if (QsInfoManager.getInstance().isSupportPrivacyPolicy) {
            // Showing the container also makes the checkbox required for login and code requests.
            llAccountLoginReadTipsContainer.setVisibility(View.VISIBLE);
            PrivacyPolicyUtil.getInstance().showLoginReadTips(getContext(), tvPrivacyTip);
        } else {
            llAccountLoginReadTipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and attaches one text watcher to both inputs. The other-method and
     * third-party sections appear only when "hq_login_is_support_third_login" is 10000.
     */
    private void initView() {
        userEdit = (EditText) findViewById(R.id.user_name_input);
        userEdit.addTextChangedListener(mEditWatcher);
        passEdit = (EditText) findViewById(R.id.password_input);
        passEdit.addTextChangedListener(mEditWatcher);
        loginButton = (TextView) findViewById(R.id.btn_login);
        closeIV = (ImageView) findViewById(R.id.iv_back);
        mInputRect = (LinearLayout) findViewById(R.id.rect);
        mThirdTencentImageView = (ImageView) findViewById(R.id.tencent_login_imgview);
        mThirdSinaImageView = (ImageView) findViewById(R.id.sina_login_imgview);
        mThirdWeiXinImageView = (ImageView) findViewById(R.id.weixin_login_imgview);
        mGetCheckCode = (TextView) findViewById(R.id.tv_get_checkcode);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);
        mUserNameExpandLayout = findViewById(R.id.user_name_expand_layout);
        mUserNameImageView = (ImageView) findViewById(R.id.user_name_imgview);
        mPasswordImageView = (ImageView) findViewById(R.id.password_imgview);
        tipsTv = (TextView) findViewById(R.id.tips_tv);

        RelativeLayout othercContainer = (RelativeLayout) findViewById(R.id.other_login_method_container);
        RelativeLayout thirdContainer = (RelativeLayout) findViewById(R.id.third_login_layout);
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null
                && functionManager.getInt("hq_login_is_support_third_login", 0) == 10000) {
            othercContainer.setVisibility(VISIBLE);
            thirdContainer.setVisibility(VISIBLE);
        } else {
            othercContainer.setVisibility(GONE);
            thirdContainer.setVisibility(GONE);
        }

        tvPrivacyTip = (TextView) findViewById(R.id.account_login_read_tips);
        llAccountLoginReadTipsContainer = findViewById(R.id.ll_account_login_read_tips_container);
        cbAccountLoginReadTips = (HXUICheckBox) findViewById(R.id.cb_account_login_read_tips);

        // Setting a click listener also makes each view clickable; changedLoginMode later turns
        // off clickability for the login and get-code buttons.
        loginButton.setOnClickListener(this);
        closeIV.setOnClickListener(this);
        mThirdTencentImageView.setOnClickListener(this);
        mThirdSinaImageView.setOnClickListener(this);
        mThirdWeiXinImageView.setOnClickListener(this);
        mGetCheckCode.setOnClickListener(this);
        mUserNameExpandLayout.setOnClickListener(this);
        setPassEditMaxLength();
        // Limits the username to 11 characters, the length the phone-number check is used with.
        setUserNameEditMaxLength();
        setAllEditTextIMEOption();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the Context is not the login activity, so setup stops before the
        // cast.
        if (isInEditMode()) {
            return;
        }
        // The hosting Context has to be a LoginAndRegisterActivity; any other Context makes this
        // cast throw ClassCastException.
        activity = (LoginAndRegisterActivity) getContext();
        initView();
        createAuthCallBack();
    }

    /**
     * 绑定手机号(只用于第三方登录)
     */
    private void requestThirdLogin(ThirdPartyUserInfo thirdPartyUserInfo) {
        // A null info is ignored, and no task is submitted.
        if (thirdPartyUserInfo != null) {
            Logger2.d("AM_LOGIN", "LoginQsThird requestThirdLogin userName = " + thirdPartyUserInfo.userName);
            authNetWorkClientTask = LoginAuthNetWorkClientTask
                    .createThirdBindCheckTask(thirdPartyUserInfo, mMyAuthNetWorkCallBack);
            MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
        }

    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Cancels any earlier countdown, so that only one timer updates mTvTimer at a time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mTvTimer.setVisibility(View.VISIBLE);
        mGetCheckCode.setVisibility(View.GONE);
        // Adds INTERVAL_TIME/20 = 50 ms. With FUTURE_TIME 60000 the timer runs 60050 ms, so the
        // first tick divides to 60 instead of 59.
        countDownTimer = new CountDownTimer(FUTURE_TIME + INTERVAL_TIME / 20, INTERVAL_TIME) {
            @Override
            public void onFinish() {
                mTvTimer.setVisibility(View.GONE);
                mGetCheckCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the activity starts finishing are skipped.
                if (!activity.isFinishing()) {
                    updateTimerDisplay(millisUntilFinished);
                }
            }
        }.start();
    }

    /**
     * 更新定时器显示
     */
    private void updateTimerDisplay(long millisUntilFinished) {
        String str = getTimerText(millisUntilFinished);
        mTvTimer.setText(str);
    }

    /**
     * 获取定时器显示内容
     *
     * @param millisUntilFinished 剩余时间
     * @return 定时器显示内容
     */
    private String getTimerText(long millisUntilFinished) {
        // Integer division truncates to whole seconds: 60050 gives 60, and 999 gives 0.
        long t = millisUntilFinished / INTERVAL_TIME;
        return String.format(getResources().getString(R.string.bind_verify_timer), t);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click is handled.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        // Any exception from a click handler is logged and not passed on.
        try {
            if (v == loginButton) {
                login();
            } else if (v == mGetCheckCode) {//获取验证码点击
                getCheckCode();
            } else if (v == closeIV) {
                // Closes with -100 when the user backs out, while a successful login closes with
                // 200.
                activity.close(-100);
            } else if (v == mUserNameExpandLayout) {
                showLastUserPopWindow();
            } else if (v == mThirdTencentImageView) {//第三方qq登录
                // QQ login starts only if QQ is installed; otherwise a toast is shown.
                if (TencentOperationManager.isQQInstalled(activity)) {
                    new TencentOperationManager().loginQQ(activity, this, true);
                } else {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.third_qq_uninstall),
                            2000, 3).show();
                }
            } else if (v == mThirdWeiXinImageView) {//第三方微信登录
                if (WeiXinOperationManager.getInstance().isWeiXinInstalled(HexinApplication.getHxApplication())) {
                    WeiXinOperationManager.getInstance().loginWeiXin(this);
                } else {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.third_weixin_uninstall), 2000,
                            3).show();
                }
            } else if (v == mThirdSinaImageView) { // 第三方新浪微博登录
                // Sina Weibo login runs in its own activity with operation 2 and request code 920.
                // Its result is handled in onActivityResult, which checks only resultCode.
                Intent sinaIntent = new Intent(activity, SinaWeiBoShare.class);
                sinaIntent.putExtra("INTENT_OPERATION", 2);
                activity.startActivityForResult(sinaIntent, 920);
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Checks run in order: empty username, empty password, then privacy consent. The username
        // is not checked as a phone number here.
        String userName = userEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.third_login_alert_username_error);
            return;
        }
        String userPass = passEdit.getText().toString();

        if (TextUtils.isEmpty(userPass)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.third_login_alert_pwd_error);
            return;
        }
        if (!isAgreePrivacyPolicyChecked()) {
            return;
        }
        // The statistics event is sent before the login task is submitted.
        StatisticsUtil.sendEvent(getContext(), "300000");
        authNetWorkClientTask = LoginAuthNetWorkClientTask.createLoginTask(userName,
                userPass, mMyAuthNetWorkCallBack);
        MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {

        // Consent is checked before the number. The number is trimmed, but the watcher validates
        // it untrimmed.
        if (!isAgreePrivacyPolicyChecked()) {
            return;
        }

        String userName = userEdit.getText().toString().trim();
        if (!isPhoneNumValid(userName)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.third_login_alert_username_error);
            return;
        }
        // The countdown starts before the request is sent, which hides the get-code button at
        // once. An error reply of -5 can bring the button back early.
        startTimer();
        authNetWorkClientTask = LoginAuthNetWorkClientTask.createRegisterTask(userName, mMyAuthNetWorkCallBack);
        MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * 初始化虚拟键盘，并注册监听器
     */
    private void initSoftKeyboard() {
        // An existing keyboard that still has all its listeners is kept; in every other case a new
        // one is built and both inputs are registered on it.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener =
                new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int arg0, View v) { // 点击完成方法
                handleOnImeActionEvent(arg0, v);
            }

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {

            }
        };
        mSoftKeyboard.setHexinListener(listener);
        // Both inputs use the same keyboard type value 7, with capital letters off.
        HexinCommonSoftKeyboard.EditState userEditState = new HexinCommonSoftKeyboard.EditState(userEdit, 7);
        userEditState.setCapital(false);
        mSoftKeyboard.registerEditState(userEditState);
        HexinCommonSoftKeyboard.EditState passEditState = new HexinCommonSoftKeyboard.EditState(passEdit, 7);
        passEditState.setCapital(false);
        mSoftKeyboard.registerEditState(passEditState);
    }

    /**
     * Next on the username moves focus to the password field. Done on the password field logs in
     * only when the login button is clickable, that is, when the inputs passed isAllInputValid.
     */
    private void handleOnImeActionEvent(int arg0, View v) {
        if (v == userEdit) {
            passEdit.requestFocus();
        } else if (v == passEdit) {
            if (loginButton.isClickable()) {
                login();
                // 数据传输完自动隐藏键盘
                mSoftKeyboard.hideKeyboard();
            }
        }
    }

    private void setPassEditMaxLength() {
    }

    /**
     * 设置用户名输入框内容的最大长度
     */
    private void setUserNameEditMaxLength() {
        // Any existing filters on the input are replaced by this single length filter.
        userEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onDismiss() {
        // PopupWindow隐藏时，清除数据，置空HexinSpinnerExpandView
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }

    }

    /**
     * 恢复EditText的默认输入模式
     */
    private void setAllEditTextIMEOption() {
        // Next moves from the username to the password field, and the Done key on the password
        // field is labeled with the login button text.
        userEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        passEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passEdit.setImeActionLabel(
                getResources().getString(R.string.third_login_button),
                EditorInfo.IME_ACTION_DONE);
    }

    /**
     * 手机号是否合法
     */
    private boolean isPhoneNumValid(String inputStr) {
        return StringUtils4.isPhoneNumber(inputStr);
    }

    /**
     * 完善资料页
     */
    private void jumpBindingPage() {
        // Does nothing unless a third-party success has set thirdUserInfo and the activity is
        // still running.
        if (activity != null && !activity.isFinishing()) {
            if (thirdUserInfo != null) {
                activity.gotoPageWithParam(R.layout.page_bind_phone, thirdUserInfo, 0);
            }
        }
    }

    /**
     * OK dismisses the dialog and then opens the bind-phone page; Cancel only dismisses it.
     */
    private void showBindDialog(String titleInfo) {
        final Dialog dialog = DialogFactory.createNoTitleDialog(activity, titleInfo,
                getResources().getString(R.string.cacel), getResources().getString(R.string.go_bind));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                jumpBindingPage();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reloads the userNames field as a side effect and returns null when the record is empty. A
     * record without a comma becomes a one-element array; "a,b" becomes ["a","b"]. split drops
     * trailing empty strings.
     */
    private String[] getLastUserNames() {
        userNames = SharedPrefUtils.getString(getContext(), "_sp_username_record", "usernames");
        String[] unames = null;
        if (userNames != null && !"".equals(userNames)) {
            if (userNames.indexOf(",") == -1) {
                unames = new String[]{userNames};
            } else {
                unames = userNames.split(",");
            }
        }
        return unames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int which) {
        String[] unames = getLastUserNames();
        if (position >= 0 && unames != null && position < unames.length) {
            userEdit.setText(unames[position]);
            Selection.setSelection(userEdit.getText(), userEdit.getText().length());
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 展示用户名列表
     */
    private void showLastUserPopWindow() {
        // Opens only with two or more names. The popup is 2 px wider than the input and offset by
        // the X and Y constants to line up under it.
        final String[] unames = getLastUserNames();
        if (unames != null && unames.length > 1) {
            hexinSpinnerExpandView = (HexinSpinnerExpandView)
                    LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), unames, 1, this);
            popupWindow = new PopupWindow(userEdit);
            popupWindow.setWidth(userEdit.getWidth() + 2);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(userEdit, LAST_USER_NAME_POP_SHOW_X_OFFSET,
                    LAST_USER_NAME_POP_SHOW_Y_OFFSET);
            // onDismiss then clears the spinner content view.
            popupWindow.setOnDismissListener(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 911 loads the stored Weibo token, requests user info with this page as the
        // receiver and sends message 3 to the activity handler. resultCode 901 shows the failure
        // toast, and any other result is ignored. requestCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("AM_LOGIN", "LoginQsThird onActivityResult resultCode=" + resultCode);
        if (resultCode == 911) {
            SinaWeiboOperationManager sinaWeiboManager = new SinaWeiboOperationManager();
            Oauth2AccessToken accessToken = PreferenceReader.loadWeiboToken(getContext(), "sina_weibo_third_login_token");
            sinaWeiboManager.getHXThirdUserInfo(accessToken, LoginQsThird.this);
            activity.handler.sendEmptyMessage(3);
        } else if (resultCode == 901) {
            final String failTips = getResources().getString(R.string.third_login_fail_tips);
            post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(getContext(), failTips, 2000, 4).show();
                }
            });
        }
    }

    /**
     * 验证账号相关的输入框是否有效
     *
     * @return false代表无效
     */
    private boolean isAllInputValid() {
        // Both inputs decide the login button state: the username must pass the phone-number check
        // and the password must not be empty.
        return isPhoneNumValid(userEdit.getText().toString())
                && !TextUtils.isEmpty(passEdit.getText().toString());
    }

    // 根据手机号是否合法设置获取验证码按钮的颜色和可点击状态
    private void setGetCheckCodeAttr() {
        // A valid number gives the get-code button the verification color and turns it on; an
        // invalid number greys it out and turns it off if it is still clickable.
        String userName = userEdit.getText().toString();
        if (isPhoneNumValid(userName)) {
            if (!isClickable()) {
                mGetCheckCode.setTextColor(
                        ThemeManager.getColor(getContext(), R.color.hangqing_login_verification_code));
                mGetCheckCode.setClickable(true);
            }
        } else {
            if (mGetCheckCode.isClickable()) {
                mGetCheckCode.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_CCCCCC));
                mGetCheckCode.setClickable(false);
            }
        }
    }

    /**
     * Runs on every change to either input, including the setText calls in changedLoginMode,
     * onItemClick and onRegister. It sets loginButton's clickable state, then its background, then
     * the get-code button.
     */
    public TextWatcher mEditWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            boolean allInput = isAllInputValid();
            if (allInput) {
                loginButton.setClickable(true);
            } else {
                loginButton.setClickable(false);
            }
            setLoginButtonBg();
            setGetCheckCodeAttr();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    /**
     * 跳转到登录界面之前清除登录界面焦点
     */
    private void myClearFocus() {
        // Posted, so focus is cleared after the current message on the view's queue.
        post(new Runnable() {
            @Override
            public void run() {
                userEdit.clearFocus();
                passEdit.clearFocus();
            }
        });
    }

    /**
     * 检测账号登录阅读协议提示是否选中
     *
     * @return true：已经阅读；false：没有阅读
     */
    private boolean isAgreePrivacyPolicyChecked() {
        // Consent is required only while the privacy container is visible, that is, when initTheme
        // found privacy-policy support on. The toast puts the tip text into the string resource
        // and shows for 4000 ms.
        if (llAccountLoginReadTipsContainer.getVisibility() == View.VISIBLE
                && !cbAccountLoginReadTips.isChecked()) {
            String tips = String
                    .format(getContext().getString(R.string.login_read_tips_must_check),
                            tvPrivacyTip.getText().toString());
            ToastUtil.makeText(getContext(), tips, 4000).show();
            return false;
        }
        return true;
    }
}
