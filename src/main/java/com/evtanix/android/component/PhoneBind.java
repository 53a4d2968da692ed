/*
 * Runs the page that binds a phone number to a third-party account: the user types a phone number,
 * asks for a verification code, then submits number and code. The get-code tap submits a register
 * task and the bind tap submits a login task; both carry thirdUserInfo from parseRuntimeParam and
 * report back through mMyAuthNetWorkCallBack. The callback either shows a tip and starts the
 * 60-second countdown or opens an unbind confirmation dialog. Accepting that dialog sets
 * isNeedUnbind and needUnbindPhoneNum, which bind() reads later. Views are looked up once in
 * onFinishInflate; onForeground resets inputs, theme and keyboard, and onBackground and onRemove
 * stop the timer.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.AuthCallback;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.ThirdPartyUserInfo;

/**
 * 绑定手机号
 */
public class PhoneBind extends LinearLayout implements Component, View.OnClickListener {
    /**
     * Countdown length in milliseconds (60 000, one minute) before the get-code text comes back;
     * INTERVAL_TIME gives a one-second tick.
     */
    public static final int FUTURE_TIME = 1000 * 60;
    public static final int INTERVAL_TIME = 1000;

    /**
     * Result code for which onRegister opens the unbind confirmation dialog instead of a tip and
     * the countdown.
     */
    public static final int RESULT_CODE_UNBIND_TIP = -4;

    /**
     * Set to true only by the OK button of the unbind dialog; a new get-code tap or the dialog's
     * cancel button sets it back to false.
     */
    public boolean isNeedUnbind = false;

    /**
     * Phone number the unbind confirmation was given for; bind() sends the unbind flag only while
     * the phone field still equals it, so editing the number after confirming drops the flag.
     */
    public String needUnbindPhoneNum;

    public EditText phoneEdit;
    public EditText verifyEdit;
    public Button bindBtn;

    public TextView verifyTv;
    public TextView verifyTimerTv;

    public TextView closeTv;

    /**
     * Holds the most recently submitted task; each get-code, bind or dialog confirmation replaces
     * it.
     */
    public LoginAuthNetWorkClientTask authNetWorkClientTask;
    /**
     * Supplied by parseRuntimeParam and passed into every task this page creates; it stays null if
     * no matching parameter arrived.
     */
    public ThirdPartyUserInfo thirdUserInfo;

    /**
     * At most one countdown is kept here; startDownTimer cancels the old one before creating a new
     * one.
     */
    public CountDownTimer countDownTimer;


    /**
     * One callback instance is shared by every task this page submits, so any response lands in
     * the same three methods.
     */
    public AuthCallback mMyAuthNetWorkCallBack = new AuthCallback() {
        @Override
        public void onRegister(int resultCode,String realName, String phone,String hintMsg) {
            // A server hint is shown as it is; only a null or empty hint is replaced by a default
            // string picked from the result code.
            String msg = hintMsg;
            if (msg == null || "".equals(msg)) {
                if (resultCode == 0) {
                    msg = getResources().getString(
                            R.string.login_yzm_get_success);
                } else if (resultCode == RESULT_CODE_UNBIND_TIP) {
                    msg = getResources().getString(
                            R.string.login_yzm_unbind_tips);
                } else {
                    msg = getResources().getString(
                            R.string.login_yzm_get_failed);
                }
            }
            // The unbind code goes to the confirmation dialog; every other code, failures
            // included, shows the tip and starts the countdown.
            if (resultCode == RESULT_CODE_UNBIND_TIP) {
                showUnbindTipDialog(msg);
            } else {
                activity.showTipDialog(msg);
                // post queues the timer start on the view's UI thread, where the countdown views
                // are changed.
                post(new Runnable() {

                    @Override
                    public void run() {
                        startDownTimer();

                    }
                });
            }

        }

        @Override
        public void showTipDialog(String title, String msg) {
            // Skips the dialog once the activity is finishing, when it could no longer be shown.
            if (activity != null && !activity.isFinishing()) {
                activity.showTipDialog(msg);
            }
        }

        @Override
        public void onAuthSuccess() {
            // Closes the whole hosting activity on success rather than moving to another page.
            if (activity != null && !activity.isFinishing()) {
                activity.close();
            }
        }
    };

    public LoginAndRegisterActivity activity;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public PhoneBind(Context context) {
        super(context);
    }

    public PhoneBind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // The hosting context must be a LoginAndRegisterActivity, or this cast throws a
        // ClassCastException.
        activity = (LoginAndRegisterActivity) getContext();
        closeTv = (TextView) findViewById(R.id.close_tv);
        closeTv.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        verifyEdit = (EditText) findViewById(R.id.edit_verify);

        bindBtn = (Button) findViewById(R.id.btn_bind);
        bindBtn.setOnClickListener(this);
        verifyTv = (TextView) findViewById(R.id.tv_verify);
        verifyTv.setOnClickListener(this);
        verifyTimerTv = (TextView) findViewById(R.id.tv_verify_timer);
        initEditTextIMEOption();
        // The same watcher is on both fields, so the bind button and get-code link are worked out
        // again whenever either field changes.
        phoneEdit.addTextChangedListener(mEditWatcher);
        verifyEdit.addTextChangedListener(mEditWatcher);
        setPhoneEditMaxLength();
        // The code field's limit method has an empty body, so only the phone field gets a length
        // filter.
        setVerufyEditMaxLength();
    }



    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {
        // Cancels the timer and brings the get-code text back, since onFinish will not run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            verifyTv.setVisibility(View.VISIBLE);
            verifyTimerTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click hides the custom keyboard first, including the close tap.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (v == closeTv) {
            // Close returns to the third-party login page and stops before the phone field is
            // read.
            activity.gotoPage(R.layout.page_login_third, 0);
            return;
        }
        String phoneNum = phoneEdit.getText().toString();
        // The get-code link is clickable only while the phone number is valid
        // (setGetCheckCodeAttr). Tapping it clears any earlier unbind confirmation before the
        // register task is sent.
        if (v == verifyTv) {
            isNeedUnbind = false;
            needUnbindPhoneNum = "";
            authNetWorkClientTask = LoginAuthNetWorkClientTask.createThirdRegisterTask(phoneNum,
                    thirdUserInfo,mMyAuthNetWorkCallBack);
            MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
        } else if (v == bindBtn) {
            bind();
        }

    }

    private void bind() {
        String userName = phoneEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();

        // Both branches build the same login task; the unbind flag is added only when the user
        // confirmed unbinding for exactly this number.
        if (isNeedUnbind && userName.equals(needUnbindPhoneNum)) {
            authNetWorkClientTask = LoginAuthNetWorkClientTask.createThirdLoginTask(userName,
                    verifyCode, thirdUserInfo,mMyAuthNetWorkCallBack);
            authNetWorkClientTask.setNeedUnbind(true);
            MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
        } else {
            authNetWorkClientTask = LoginAuthNetWorkClientTask.createThirdLoginTask(userName,
                    verifyCode, thirdUserInfo,mMyAuthNetWorkCallBack);
            MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
        }
    }

    /**
     * Returns false after showing an empty-code tip, otherwise true.
     */
    private boolean checkCodeInput(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.bind_error_code_empty);
            return false;
        }
        return true;
    }

    /**
     * Returns false after showing a tip for an empty number or one StringUtils4.isPhoneNumber
     * rejects; true only for a number that passes both checks.
     */
    private boolean checkPhoneInput(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.bind_error_phone_num_empty);
            return false;
        }
        if (!StringUtils4.isPhoneNumber(phoneNum)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.alert_username_wrong_qs_new);
            return false;
        }
        return true;
    }

    @Override
    public void onForeground() {
        // Clearing the fields already fires the watcher, which makes the button unclickable; the
        // next two calls set that state directly as well.
        phoneEdit.setText("");
        verifyEdit.setText("");
        bindBtn.setClickable(false);
        setBindButtonBg();
        initTheme();
        initSoftKeyboard();
    }

    private void initSoftKeyboard() {
        // A keyboard is built only when none exists or the current one reports that it lacks
        // listeners; otherwise the one from the last foreground is kept.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener =
                    new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                        @Override
                        public void onHexinImeAction(int imeAction, View view) {
                            handleOnImeActionEvent(imeAction, view);
                        }
                    };
            mSoftKeyboard.setHexinListener(keyboardListener);
            // Both fields are registered with the same keyboard type value and with capitals off.
            HexinCommonSoftKeyboard.EditState phoneState = new HexinCommonSoftKeyboard.EditState(
                    phoneEdit, 7);
            phoneState.setCapital(false);
            mSoftKeyboard.registerEditState(phoneState);
            HexinCommonSoftKeyboard.EditState verifyState = new HexinCommonSoftKeyboard.EditState(
                    verifyEdit, 7);
            verifyState.setCapital(false);
            mSoftKeyboard.registerEditState(verifyState);
        }
    }

    /**
     * Next on the phone field moves focus to the code field. Done on the code field binds only if
     * the button is clickable, meaning the phone is valid and the code is not empty.
     */
    private void handleOnImeActionEvent(int imeAction, View view) {
        if (view == phoneEdit) {
            verifyEdit.requestFocus();
        } else if (view == verifyEdit) {
            if (bindBtn.isClickable()) {
                bind();
                mSoftKeyboard.hideKeyboard();
            }
        }
    }

    private void initEditTextIMEOption() {
        // The phone field gets a Next action with an empty label; the code field gets Done,
        // labelled with the bind string.
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        verifyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyEdit.setImeActionLabel(getResources().getString(R.string.bind_str),
                EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onRemove() {
        // onRemove drops both the timer and the keyboard; the next onForeground builds a new
        // keyboard through initSoftKeyboard.
        if (countDownTimer != null) {
            // Cancels a timer still running and drops the reference.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Takes the parameter only when its value type is 26 and its value is a
        // ThirdPartyUserInfo; any other parameter leaves thirdUserInfo unchanged.
        if (param != null && 26 == param.getValueType()
                && param.getValue() instanceof ThirdPartyUserInfo) {
            thirdUserInfo = (ThirdPartyUserInfo) param.getValue();
        }
    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void onPageFinishInflate(HXUIController baseDialog) {
        
    }

    /**
     * Called on each onForeground, so colours and drawables follow the theme that is current when
     * the page is shown.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.login_background_color));
        findViewById(R.id.page_title).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.titlebar_normal_bg_img));

        int textColorLight = ThemeManager.getColor(getContext(),
                R.color.login_text_light_color);
        int textColorDeep = ThemeManager.getColor(getContext(),
                R.color.login_text_deep_color);
        int borderColor = ThemeManager.getColor(getContext(),
                R.color.login_input_split_color);
        int borderBg = ThemeManager.getColor(getContext(),
                R.color.login_input_background_color);

        ((TextView) findViewById(R.id.bind_title)).setTextColor(ThemeManager
                .getColor(getContext(), R.color.titlebar_title_color));

        ImageView phoneImg = (ImageView) findViewById(R.id.phone_img);
        ImageView verifyImg = (ImageView) findViewById(R.id.verify_img);

        phoneImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.account_icon_user));
        verifyImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.account_icon_password));

        findViewById(R.id.divider_view).setBackgroundColor(borderColor);
        findViewById(R.id.phone_layout).setBackgroundColor(borderBg);
        findViewById(R.id.verify_layout).setBackgroundColor(borderBg);
        findViewById(R.id.tv_divider_getcheckcode).setBackgroundColor(
                ThemeManager.getColor(getContext(),
                        R.color.login_input_split_color));

        verifyTimerTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.login_text_light_color));
        phoneEdit.setHintTextColor(textColorLight);
        phoneEdit.setTextColor(textColorDeep);
        verifyEdit.setHintTextColor(textColorLight);
        verifyEdit.setTextColor(textColorDeep);

        closeTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_title_color));
        closeTv.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.titlebar_item_bg));
    }

    private void setPhoneEditMaxLength() {
        InputFilter[] filters = new InputFilter[1];
        // Limits phone entry to 11 characters; setFilters replaces any filters already on the
        // field.
        filters[0] = new InputFilter.LengthFilter(11);
        phoneEdit.setFilters(filters);
    }

    private void setVerufyEditMaxLength() {}

    public TextWatcher mEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The bind button becomes clickable only when isAllInputValid holds. Its background is
            // then refreshed to match, along with the get-code link state.
            if (isAllInputValid()) {
                bindBtn.setClickable(true);
            } else {
                bindBtn.setClickable(false);
            }
            setBindButtonBg();
            setGetCheckCodeAttr();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isAllInputValid() {
        // Valid means a phone number accepted by StringUtils4.isPhoneNumber plus any non-empty
        // code; the code's length and content are not checked.
        return (isPhoneNumValid(phoneEdit.getText().toString())
                && !TextUtils.isEmpty(verifyEdit.getText().toString()));
    }

    private boolean isPhoneNumValid(String phoneNum) {
        return StringUtils4.isPhoneNumber(phoneNum);
    }

    private void setGetCheckCodeAttr() {
        // A valid number turns the get-code link blue and clickable; otherwise it turns
        // light-coloured and ignores taps.
        if (isPhoneNumValid(phoneEdit.getText().toString())) {
            verifyTv.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.login_text_blue_color));
            verifyTv.setClickable(true);
        } else {
            verifyTv.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.login_text_light_color));
            verifyTv.setClickable(false);
        }
    }

    /**
     * 设置绑定按钮背景
     */
    private void setBindButtonBg() {
        // Reads the current clickable state, so it must run after setClickable to show the right
        // background.
        if (!bindBtn.isClickable()) {
            bindBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
        } else {
            bindBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.ths_login_clickable_background));
        }
    }

    private void showUnbindTipDialog(final String msg) {
        // Built inside post so the dialog is created on the UI thread. OK records the current
        // number and resends the register task with the unbind flag. Cancel clears the pending
        // unbind state, and both buttons close the dialog.
        post(new Runnable() {
            @Override
            public void run() {
                String cancel = getResources().getString(R.string.button_cancel);
                String ok = getResources().getString(R.string.bind_continue);

                final HexinDialog dialog = DialogFactory.createNoTitleDialog(getContext(), msg, cancel,
                        ok);
                View okBtn = dialog.findViewById(R.id.ok_btn);
                View cancelBtn = dialog.findViewById(R.id.cancel_btn);
                
                okBtn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        isNeedUnbind = true;
                        // The number is captured now, so bind() can later check that the user did
                        // not change it.
                        needUnbindPhoneNum = phoneEdit.getText().toString();
                        authNetWorkClientTask = LoginAuthNetWorkClientTask.createThirdRegisterTask(
                                needUnbindPhoneNum, thirdUserInfo,mMyAuthNetWorkCallBack);
                        authNetWorkClientTask.setNeedUnbind(true);
                        MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
                        dialog.dismiss();
                        
                    }
                });
                
                cancelBtn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        isNeedUnbind = false;
                        needUnbindPhoneNum = "";
                        dialog.dismiss();
                        
                    }
                });

                dialog.show();

            }
        });
    }

    private void startDownTimer() {
        // Cancelling the old timer first keeps two countdowns from writing to the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        verifyTv.setVisibility(View.GONE);
        verifyTimerTv.setVisibility(View.VISIBLE);
        // The extra 50 ms makes the first label read 60 rather than 59: the first tick arrives
        // with about 60 050 ms left, and 60 050 / 1000 gives 60.
        countDownTimer = new CountDownTimer(FUTURE_TIME + 50, INTERVAL_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Ticks stop updating the label once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                verifyTimerTv.setText(String.format(
                        getResources().getString(R.string.bind_verify_timer),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Normal expiry swaps the label back to the get-code text; onBackground does the
                // same when it cancels early, because onFinish is then never called.
                verifyTv.setVisibility(View.VISIBLE);
                verifyTimerTv.setVisibility(View.GONE);
            }
        }.start();
    }

}
