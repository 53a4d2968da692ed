/*
 * A login view that signs a user in with a mobile number and a password, and can also request a
 * verification code for that number, followed by a 60-second resend countdown. Every edit of the
 * three input fields runs one watcher, which enables the login button only for a valid mobile
 * number plus a non-empty password and switches the get-code link on or off. Login and code
 * requests each build a LoginAuthNetWorkClientTask with the same AuthCallback and submit it
 * through MiddlewareProxy. That callback records successful user names, shows server messages, and
 * counts failures; from the third failure on, a locally generated picture code must also be
 * entered and matched. onFinishInflate must run before the lifecycle hooks, because it looks up
 * the views and creates the callback they use, and onForeground resets the form and attaches the
 * custom soft keyboard.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import unnamed.AuthCallback;
import unnamed.AuthCodeManager;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * Must be inflated inside a LoginAndRegisterActivity, because onFinishInflate casts the view's
 * context to that type.
 */
public class LoginQsForDyqh extends BaseLoginAndRegister implements Component, DataReceiver
        , View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {

    /**
     * Tick period of the resend countdown in milliseconds; each tick rewrites the timer text once.
     */
    public static final int INTERVAL_TIME = 1000;
    /**
     * Countdown length in milliseconds; startTimer adds 50 ms, so with whole-second division in
     * getTimerText a tick at 60050 ms remaining shows 60.
     */
    public static final int FUTURE_TIME = 60000;
    public static final String TAG = "LoginQsThird";
    /**
     * Only one countdown is kept: startTimer cancels the previous one before replacing it, and
     * onBackground and the -5 register result also cancel it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Taken from the view's context in onFinishInflate; used to show tip dialogs, close the screen
     * and open the binding page.
     */
    public LoginAndRegisterActivity activity;
    public TextView loginButton;
    public EditText userEdit;
    public EditText passEdit;
    public EditText verifyEdit;
    /**
     * Hidden at first. Its visibility is the switch that makes checkAuthentiCode demand a picture
     * code, and checkFailedTimes shows it once failedTimes reaches 3.
     */
    public RelativeLayout verifyCodeLayout;
    public ImageView closeIV;
    public TextView mGetCheckCode;
    public TextView mTvTimer;
    public TextView tipsTv;
    public TextView tvPrivacyTip;
    /**
     * Shows the image from AuthCodeManager.createImage(); tapping it requests a new image, and the
     * expected answer is read back from AuthCodeManager.getCode().
     */
    public ImageView wtPicAuthentiCode;
    public TextView splitLine;
    /**
     * Most recently submitted login or code-request task; each submission replaces it, and
     * onRemove calls removeCallBack on it.
     */
    public LoginAuthNetWorkClientTask authNetWorkClientTask;
    /**
     * Comma-separated names of successful logins, newest first, saved after each success. Example:
     * null plus login "a" gives "a", then login "b" gives "b,a".
     */
    public String userNames;
    /**
     * Incremented once per message delivered through the callback's showTipDialog and not reset in
     * this class, so once it reaches 3 the picture code stays required for the life of this view.
     */
    public int failedTimes = 0;
    /**
     * Created by initSoftKeyboard and released and nulled in onRemove; the lifecycle and click
     * handlers check it for null before hiding it.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Passed to both login and code-request tasks, so server replies for either kind arrive here.
     */
    public AuthCallback mMyAuthNetWorkCallBack;

    public LoginQsForDyqh(Context context) {
        super(context);
    }

    public LoginQsForDyqh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the context is not the activity, so the cast and view setup
        // below are skipped there.
        if (isInEditMode()) {
            return;
        }
        activity = (LoginAndRegisterActivity) getContext();
        // initView fills the view fields that createAuthCallBack's handlers and all later hooks
        // dereference, so it must come first.
        initView();
        createAuthCallBack();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        Object obj = param.getValue();
        if (obj instanceof String) {

        }
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        // Focus is cleared on a posted runnable. The keyboard is then set up, and initSoftKeyboard
        // keeps the existing one only while it still has all its listeners.
        myClearFocus();
        initSoftKeyboard();

        // Every field is cleared here, so input typed before going to the background is discarded.
        changedLoginMode();
    }


    @Override
    public void onBackground() {
        myClearFocus();
        // The countdown is cancelled in the background and its views are reset, so a new code can
        // be requested after returning.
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
    public void onRemove() {
        // Calls removeCallBack on the last submitted task before the keyboard is released; a later
        // initSoftKeyboard builds a new keyboard because the field is nulled.
        if (authNetWorkClientTask != null) {
            authNetWorkClientTask.removeCallBack();
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * 切换完模式后刷新界面
     */
    private void changedLoginMode() {
        userEdit.setText("");
        passEdit.setText("");
        verifyEdit.setText("");
        loginButton.setClickable(false);
        setLoginButtonBg();
        initTheme();
        MiddlewareProxy.getFunctionManager();

        // A stored name of a non-simulated user goes back into the user field. This fires
        // mEditWatcher, which may enable get-code if the name is a valid mobile number, while
        // login stays disabled because the password was just emptied.
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo != null && !userinfo.isMtUser()) {         //账号合法并且不是模拟人
            userEdit.setText(userinfo.getUserName());
        }
    }


    /**
     * 初始化UI控件
     */
    private void initView() {
        userEdit = (EditText) findViewById(R.id.user_name_input);
        // All three fields share mEditWatcher, so a change in any one of them re-evaluates the
        // login button and the get-code link.
        userEdit.addTextChangedListener(mEditWatcher);
        passEdit = (EditText) findViewById(R.id.password_input);
        passEdit.addTextChangedListener(mEditWatcher);
        verifyEdit = (EditText) findViewById(R.id.verify_code_input);
        verifyEdit.addTextChangedListener(mEditWatcher);
        verifyCodeLayout = (RelativeLayout) findViewById(R.id.verify_code_layout);
        splitLine = (TextView) findViewById(R.id.splt3);
        loginButton = (TextView) findViewById(R.id.btn_login);
        closeIV = (ImageView) findViewById(R.id.close_iv);

        mGetCheckCode = (TextView) findViewById(R.id.tv_get_checkcode);
        wtPicAuthentiCode = (ImageView) findViewById(R.id.pic_yzm);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);

        tipsTv = (TextView) findViewById(R.id.tips_tv);
        tvPrivacyTip = (TextView) findViewById(R.id.account_login_read_tips);

        loginButton.setOnClickListener(this);
        closeIV.setOnClickListener(this);

        wtPicAuthentiCode.setOnClickListener(this);
        mGetCheckCode.setOnClickListener(this);
        // The picture-code row and its divider start hidden, so checkAuthentiCode passes until
        // three failures have been counted.
        verifyCodeLayout.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        // The user field is capped at 11 characters, and the IME actions are set up before any
        // keyboard is attached.
        setUserNameEditMaxLength();
        setAllEditTextIMEOption();
    }

    private void initSoftKeyboard() {
        // A new keyboard instance replaces the old one whenever the old one reports missing
        // listeners.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionCode, View view) {
                handleOnImeActionEvent(actionCode, view);
            }

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
            }
        };
        mSoftKeyboard.setHexinListener(listener);

        // All three fields are registered with the same type value 7 and capitals off, and the
        // listener above sends their action key to handleOnImeActionEvent.
        HexinCommonSoftKeyboard.EditState usernameState = new HexinCommonSoftKeyboard.EditState(userEdit, 7);
        usernameState.setCapital(false);
        mSoftKeyboard.registerEditState(usernameState);

        HexinCommonSoftKeyboard.EditState codeState = new HexinCommonSoftKeyboard.EditState(passEdit, 7);
        codeState.setCapital(false);
        mSoftKeyboard.registerEditState(codeState);

        HexinCommonSoftKeyboard.EditState voiceCodeState = new HexinCommonSoftKeyboard.EditState(verifyEdit, 7);
        voiceCodeState.setCapital(false);
        mSoftKeyboard.registerEditState(voiceCodeState);
    }

    private void myClearFocus() {
        // Deferred with post, so the focus is cleared after the current lifecycle call returns
        // rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                userEdit.clearFocus();
                passEdit.clearFocus();
                verifyEdit.clearFocus();
            }
        });
    }

    /**
     * The action key on the user field moves focus to the password. On the password or
     * picture-code field it logs in, but only when the watcher has made the login button
     * clickable, and then hides the keyboard; actionCode is not consulted.
     */
    private void handleOnImeActionEvent(int actionCode, View view) {
        if (view == userEdit) {
            passEdit.requestFocus();
        } else if (view == passEdit) {
            if (loginButton.isClickable()) {
                login();
                mSoftKeyboard.hideKeyboard();
            }
        } else if (view == verifyEdit) {
            if (loginButton.isClickable()) {
                login();
                mSoftKeyboard.hideKeyboard();
            }
        }
    }

    /**
     * 主题切换
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        tipsTv.setTextColor(ThemeManager.getColor(getContext(), R.color.login_tips_text_color));
        mGetCheckCode.setTextColor(ThemeManager.getColor(getContext(), R.color.login_red_dyqh));
        mTvTimer.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        passEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        passEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        verifyEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        verifyEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        tvPrivacyTip.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        // 是否显示隐私政策
        if (QsInfoManager.getInstance().isSupportPrivacyPolicy) {
            tvPrivacyTip.setVisibility(View.VISIBLE);
            PrivacyPolicyUtil.getInstance().setPrivacyText(getContext(), getContext().getResources().getString(R.string.login_read_tips),
                    tvPrivacyTip, new int[]{9, 15, 18, 24}, true);
        }
    }

    /**
     * The background follows the button's clickable state, so it must be refreshed after every
     * setClickable change, as the watcher and changedLoginMode do.
     */
    private void setLoginButtonBg() {
        if (!loginButton.isClickable()) {
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
        } else {
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ths_login_clickable_background));
        }
    }

    /**
     * Runs on every edit of any of the three fields. The picture-code field takes no part in
     * isAllInputValid, so typing there only repeats the same checks.
     */
    public TextWatcher mEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            if (isAllInputValid()) {
                loginButton.setClickable(true);
            } else {
                loginButton.setClickable(false);
            }

            setLoginButtonBg();
            // The get-code link depends only on the user field holding a valid mobile number, not
            // on the password.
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
     * Next on the user field leads to the password, and Done on the password and picture-code
     * fields carries the login label; the custom keyboard's action key is handled in
     * handleOnImeActionEvent.
     */
    private void setAllEditTextIMEOption() {
        userEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        passEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passEdit.setImeActionLabel(getResources().getString(R.string.third_login_button), EditorInfo.IME_ACTION_DONE);

        verifyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyEdit.setImeActionLabel(getResources().getString(R.string.third_login_button), EditorInfo.IME_ACTION_DONE);

    }

    private void createAuthCallBack() {
        mMyAuthNetWorkCallBack = new AuthCallback() {
            @Override
            public void onAuthSuccess() {
                // On success, the name is merged into userNames and saved, the activity is closed
                // if it is still alive, and two stored community-account entries are removed.
                UserInfo minfo = MiddlewareProxy.getUserInfo();
                if (minfo != null) {
                    String name = minfo.getUserName();
                    if (TextUtils.isEmpty(userNames)) {
                        userNames = name;
                    } else {
                        // Whole comma-separated entries are compared, so a name that is part of
                        // a longer stored one is still added.
                        if (("," + userNames + ",").indexOf("," + name + ",") == -1) {
                            // Example: stored "ab,c" with new name "a": ",ab,c," does not contain
                            // ",a,", so the list becomes "a,ab,c"; logging in again as "c" leaves
                            // it unchanged.
                            userNames = name + "," + userNames;
                        }
                    }
                    SharedPrefUtils.saveString(getContext(), "_sp_username_record", "usernames", userNames);
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.close();
                }
                SharedPrefUtils.removeValue(getContext(), "sp_dyqh_community_account", "sp_key_dyqh_userid");
                SharedPrefUtils.removeValue(getContext(), "sp_dyqh_community_account", "sp_key_dyqh_token");
            }

            @Override
            public void onRegister(int result, String title, String message1, String message2) {
                // message2 takes precedence. Only when it is null or empty is a generic text
                // chosen: success for result 0, failure for any other result.
                String message = message2;
                if (message == null || "".equals(message)) {
                    if (result == 0) {
                        message = getResources().getString(R.string.login_yzm_get_success);
                    } else {
                        message = getResources().getString(R.string.login_yzm_get_failed);
                    }
                }

                // 不进行弹窗
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("hg_login_show_message", 0) == 10000) {
                    return;
                }
                // Without both title and message1, only a tip is shown. With both, message1 is
                // written into the user field on the UI thread before the tip appears.
                if (title == null || message1 == null) {
                    activity.showTipDialog(message);
                    // Result -5, with the phone_error_reset_time flag set, stops the running
                    // countdown and shows the button again, since onFinish is not called after
                    // cancel.
                    if (result == -5) {
                        if (getResources().getBoolean(R.bool.phone_error_reset_time)) {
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
                    }
                    return;
                }
                // Copied into final locals because the posted runnable captures them.
                final String finalMessage = message;
                final String finalMessage1 = message1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        userEdit.setText(finalMessage1);
                        activity.showTipDialog(finalMessage);
                    }
                });
            }

            @Override
            public void showTipDialog(String title, final String message) {
                // Each message counts as one failure through checkFailedTimes, whatever its title,
                // but only while the activity is alive.
                if (activity != null && !activity.isFinishing()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            checkFailedTimes();
                        }
                    });
                    if ("-99".equals(title)) {//-99是未开通，需要跳绑定页
                        // Posted on the activity's handler; the dialog it builds offers cancel and
                        // go-bind buttons.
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
     * Both buttons dismiss the dialog; only the OK button goes on to jumpBindingPage.
     */
    private void showBindDialog(final String msg) {
        final Dialog dialog = DialogFactory.createNoTitleDialog(activity, msg,
                getResources().getString(R.string.cacel),
                getResources().getString(R.string.go_bind));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                jumpBindingPage();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Trace: the first and second calls change nothing visible. On the third call and on every
     * later one, the row and divider are shown and a new picture is created.
     */
    private void checkFailedTimes() {
        failedTimes++;
        if (failedTimes >= 3) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);

            wtPicAuthentiCode.setImageBitmap(null);
            wtPicAuthentiCode.setImageBitmap(AuthCodeManager.getInstance().createImage());
        }
    }

    /**
     * 设置登录框的输入最大长度
     */
    private void setUserNameEditMaxLength() {
        userEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, then the click is dispatched by view identity; an
        // exception from these handlers is logged instead of propagating to the click dispatch.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        try {
            if (v == loginButton) {
                login();
            } else if (v == mGetCheckCode) {
                getCheckCode();
            } else if (v == closeIV) {
                activity.close();
            } else if (v == wtPicAuthentiCode) {
                wtPicAuthentiCode.setImageBitmap(null);
                wtPicAuthentiCode.setImageBitmap(AuthCodeManager.getInstance().createImage());
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Checks run in order: name non-empty, password non-empty, then the picture code when its row
     * is visible. The first failure shows a message and stops before any task is submitted.
     */
    private void login() {
        try {
            // Unlike the watcher, this path only checks that the name is non-empty, not that it is
            // a valid mobile number.
            final String username = userEdit.getText().toString();
            if (TextUtils.isEmpty(username)) {
                activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                        R.string.third_login_alert_username_error);
                return;
            }

            final String password = passEdit.getText().toString();

            if (TextUtils.isEmpty(password)) {
                activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                        R.string.third_login_alert_pwd_error);
                return;
            }
            if (!checkAuthentiCode()) {
                return;
            }
            // The new task replaces authNetWorkClientTask, and its outcome comes back through
            // mMyAuthNetWorkCallBack.
            authNetWorkClientTask = LoginAuthNetWorkClientTask.createLoginTask(username, password,
                    mMyAuthNetWorkCallBack);
            MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true at once while the picture-code row is hidden. Otherwise the entry must be
     * non-empty and equal to AuthCodeManager's current code, and each rejection is reported
     * through showDialog.
     */
    public boolean checkAuthentiCode() {
        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
            String code = verifyEdit.getText().toString();
            // "".endsWith(code) is true only when code is empty, so this branch catches a blank
            // entry.
            if (code == null || "".endsWith(code)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                getContext().getText(R.string.wt_notice_authenticode_empty));
                    }
                });
                return false;
            }

            // equals is case-sensitive, so an entry of "ab12" does not match a code of "AB12".
            if (!code.equals(AuthCodeManager.getInstance().getCode())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                getContext().getText(R.string.wt_notice_authenticode_error));
                    }
                });
                return false;
            }
            if (!code.equals(verifyEdit.getText().toString())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                getContext().getText(R.string.wt_notice_authenticode_error));
                    }
                });
                return false;
            }
        }
        return true;
    }


    private void getCheckCode() {
        // The trimmed user field must be a valid mobile number. The countdown starts before the
        // request is submitted, so the link stays hidden even if the request later fails, unless
        // the -5 result resets it.
        String username = userEdit.getText().toString().trim();
        if (!isPhoneNumValid(username)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.third_login_alert_username_error);
            return;
        }
        startTimer();
        authNetWorkClientTask = LoginAuthNetWorkClientTask.createRegisterTask(username,
                mMyAuthNetWorkCallBack);

        MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The timer text replaces the get-code link until onFinish or a cancel path swaps them
        // back.
        mTvTimer.setVisibility(View.VISIBLE);
        mGetCheckCode.setVisibility(View.GONE);

        countDownTimer = new CountDownTimer(FUTURE_TIME + 50, INTERVAL_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the activity is finishing; onFinish restores the link
                // without that check.
                if (!activity.isFinishing()) {
                    updateTimerDisplay(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mTvTimer.setVisibility(View.GONE);
                mGetCheckCode.setVisibility(View.VISIBLE);

            }
        };
        countDownTimer.start();
    }

    /**
     * 设置获取验证码按钮的颜色和可点击状态
     */
    private void setGetCheckCodeAttr() {
        // Uses the untrimmed text, while getCheckCode trims it before validating.
        if (isPhoneNumValid(userEdit.getText().toString())) {
            mGetCheckCode.setTextColor(ThemeManager.getColor(getContext(), R.color.login_red_dyqh));
            mGetCheckCode.setClickable(true);
        } else {
            mGetCheckCode.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
            mGetCheckCode.setClickable(false);
        }
    }

    /**
     * 更新倒计时画面显示
     *
     * @param millis 倒计时剩余的毫秒数
     */
    private void updateTimerDisplay(long millis) {
        String timerTxt = getTimerText(millis);
        mTvTimer.setText(timerTxt);
    }

    /**
     * 获得倒计时显示文本
     */
    private String getTimerText(long millis) {
        String timerText;
        // Whole seconds by integer division: 60050 ms gives 60 and 1999 ms gives 1; the number
        // fills the placeholder in bind_verify_timer.
        timerText = String.format(getResources().getString(R.string.bind_verify_timer),
                millis / 1000);
        return timerText;
    }

    /**
     * 用户名输入框和密码输入框内容均合法
     *
     * @return true 合法（表示登录按钮可点击）；
     */
    private boolean isAllInputValid() {
        // The picture-code field is not part of this check; the picture code is only validated
        // when login runs.
        return isPhoneNumValid(userEdit.getText().toString()) &&
                !TextUtils.isEmpty(passEdit.getText().toString());
    }

    private boolean isPhoneNumValid(String number) {
        return StringUtils4.isMobileNumber(number);
    }

    public void showDialog(final CharSequence title, final CharSequence content) {
        // The dialog is built inside a posted runnable, so callers need not be on the UI thread. A
        // null title or content becomes an empty string.
        post(new Runnable() {
            @Override
            public void run() {
                final String ok = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                        title == null ? "" : title.toString(), content == null ? "" : content
                                .toString(), ok);
                ((Button) dialog.findViewById(R.id.ok_btn))
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
    }

    @Override
    public void request() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int itemId) {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * 跳到绑定页面
     */
    private void jumpBindingPage() {
        // Opens the bind-phone page with no parameter, and only while the activity is alive.
        if (activity != null && !activity.isFinishing()) {
            activity.gotoPageWithParam(R.layout.page_bind_phone, null, 0);
        }
    }

}
