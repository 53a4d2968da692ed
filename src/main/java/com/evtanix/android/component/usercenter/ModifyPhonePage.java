/*
 * A page for changing the bound phone number. On foreground it fetches user info through
 * GetUserInfoClientTask, and receiveData shows the masked current number. Edits to either input
 * field switch the get-code and submit buttons on or off. Tapping get-code starts a 60-second
 * countdown and submits an auth task, whose callback shows a dialog. Submitting sends a request
 * built from string resources, and its reply comes back through receive. onPageFinishInflate must
 * run before onForeground, because the keyboard setup and callbacks use the views and
 * authNetWorkCallBack it creates.
 */
package com.evtanix.android.component.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.LoginAuthNetWorkClientTask;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;

import unnamed.AccountResponse;
import unnamed.AppCodeProvider;
import unnamed.AuthCallback;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoParser;

/**
 * 修改手机号
 */
public class ModifyPhonePage extends LinearLayout implements Component, DataReceiver, DataReceiver2, View.OnClickListener {

    //验证码倒计时间隔时间
    public static final int INTERVAL_TIME = 1000;
    //验证码倒计时总时间 上限60s
    public static final int FUTURE_TIME = 60 * INTERVAL_TIME;
    public TextView currentPhoneTv;//当前绑定手机号显示
    public TextView getVerifyCodeTv;//获取验证码按钮
    public TextView verifyCodeTimerTv;//验证码倒计时
    public EditText newPhoneEt;//输入手机号
    public EditText verifyCodeEt;//输入验证码
    public TextView confirmTv;//提交按钮
    public HexinCommonSoftKeyboard softKeyboard;
    /**
     * Replaced on every requestUserInfo call, so onRemove only reaches the most recent task.
     */
    public GetUserInfoClientTask getUserInfoClientTask;//获取用户信息
    /**
     * Each startTimer call creates a new timer after cancelling the previous one.
     */
    public CountDownTimer verifyCodeTimer;//手机验证码倒计时
    /**
     * Null until onPageFinishInflate runs initAuthNetWorkCallBack, and getVerifyCode passes
     * whatever this holds at click time.
     */
    public AuthCallback authNetWorkCallBack;//验证码回调

    public ModifyPhonePage(Context context) {
        super(context);
    }

    public ModifyPhonePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyPhonePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        currentPhoneTv = findViewById(R.id.current_phone_tv);
        getVerifyCodeTv = findViewById(R.id.get_verify_code_tv);
        verifyCodeTimerTv = findViewById(R.id.verify_code_timer_tv);
        newPhoneEt = findViewById(R.id.new_phone_et);
        verifyCodeEt = findViewById(R.id.verify_code_et);
        confirmTv = findViewById(R.id.confirm_tv);

        //设置文本更改监听器
        newPhoneEt.addTextChangedListener(textWatcher);
        // Caps the new number at 11 characters; the verify code field has no length filter.
        newPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // The same watcher serves both fields, so editing either one re-evaluates both buttons
        // from the current contents of both.
        verifyCodeEt.addTextChangedListener(textWatcher);

        //设置点击事件
        getVerifyCodeTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        // Must come after the setOnClickListener calls, since Android's setOnClickListener makes a
        // view clickable again. Both buttons start disabled because the watcher only fires on a
        // change, not for the initial empty text.
        setGetVerifyCodeTvState(false);
        setConfirmTvState(false);

        //设置文本输入框的ime选项，用于区别事件
        setEditTextIMEOption();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.user_center_background));

        int backgroundColor = ThemeManager.getColor(getContext(), R.color.user_center_item_background);
        ViewGroup menuLayout = findViewById(R.id.menu_layout);
        menuLayout.setBackgroundColor(backgroundColor);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.user_center_divider_color);
        findViewById(R.id.divider1).setBackgroundColor(dividerColor);
        findViewById(R.id.divider2).setBackgroundColor(dividerColor);

        int darkTextColor = ThemeManager.getColor(getContext(), R.color.user_center_dark_text);
        TextView currentPhoneLabelTv = findViewById(R.id.current_phone_label_tv);
        TextView newPhoneLabelTv = findViewById(R.id.new_phone_label_tv);
        TextView verifyCodeLabelTv = findViewById(R.id.verify_code_label_tv);
        currentPhoneLabelTv.setTextColor(darkTextColor);
        newPhoneLabelTv.setTextColor(darkTextColor);
        verifyCodeLabelTv.setTextColor(darkTextColor);
        currentPhoneTv.setTextColor(darkTextColor);

        int lightTextColor = ThemeManager.getColor(getContext(), R.color.user_center_light_text);
        verifyCodeTimerTv.setTextColor(lightTextColor);

        newPhoneEt.setTextColor(darkTextColor);
        newPhoneEt.setHintTextColor(lightTextColor);

        verifyCodeEt.setTextColor(darkTextColor);
        verifyCodeEt.setHintTextColor(lightTextColor);

    }

    /**
     * 获取验证码按钮状态设置
     */
    private void setGetVerifyCodeTvState(boolean isPhoneNumValid) {
        // The clickable flag is the only gate: onClick does not re-check the number, so disabling
        // here is what prevents a code request for an invalid number.
        if (isPhoneNumValid) {
            getVerifyCodeTv.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_blue_color));
            getVerifyCodeTv.setClickable(true);
        } else {
            getVerifyCodeTv.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
            getVerifyCodeTv.setClickable(false);
        }
    }

    /**
     * 提交按钮状态设置
     */
    private void setConfirmTvState(boolean inputComplete) {
        // Enabled only when the watcher finds a valid number and a non-empty code; the keyboard's
        // Done action also checks isClickable before submitting.
        if (inputComplete) {
            confirmTv.setClickable(true);
            confirmTv.setBackgroundResource(R.drawable.ths_login_clickable_background);
        } else {
            confirmTv.setClickable(false);
            int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray);
            confirmTv.setBackgroundResource(drawableRes);
        }
    }

    /**
     * 设置输入框完成键
     */
    private void setEditTextIMEOption() {
        newPhoneEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Sets an empty label for the Next action on the phone field.
        newPhoneEt.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);

        verifyCodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyCodeEt.setImeActionLabel(getResources().getString(R.string.label_ok_key),
                EditorInfo.IME_ACTION_DONE);

    }

    /**
     * 初始化键盘
     */
    private void initSoftKeyboard() {
        // onForeground calls this every time. An existing keyboard that still has all its
        // listeners is kept, and otherwise a new one is built. After onRemove sets the field to
        // null, the keyboard is always rebuilt.
        if (softKeyboard != null && softKeyboard.hasAllListeners()) {
            return;
        }
        softKeyboard = new HexinCommonSoftKeyboard(getContext());
        //键盘监听
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener =
                new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                    @Override
                    public void onHexinImeAction(int i, View view) {
                        handleOnImeActionEvent(i, view);
                    }
                };
        softKeyboard.setHexinListener(keyboardListener);


        // Both fields are registered with the same type value and with capitals turned off.
        HexinCommonSoftKeyboard.EditState currentPhoneEditState = new HexinCommonSoftKeyboard.EditState(
                newPhoneEt, 7);
        currentPhoneEditState.setCapital(false);
        softKeyboard.registerEditState(currentPhoneEditState);

        HexinCommonSoftKeyboard.EditState verifyCodeEditState = new HexinCommonSoftKeyboard.EditState(
                verifyCodeEt, 7);
        verifyCodeEditState.setCapital(false);
        softKeyboard.registerEditState(verifyCodeEditState);
    }

    /**
     * 软键盘点击事件
     */
    private void handleOnImeActionEvent(int i, View view) {
        // Next on the phone field moves focus to the code field. Done on the code field submits
        // only when the confirm button is enabled, then hides the keyboard.
        if (view == newPhoneEt) {
            verifyCodeEt.requestFocus();
            return;
        }
        if (view == verifyCodeEt && confirmTv.isClickable()) {
            updatePhoneNum();
            softKeyboard.hideKeyboard();
        }
    }

    /**
     * 文本监听器
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields whatever field changed. For example, if the phone passes
            // isPhoneNumValid and the code is empty, submit stays disabled while get-code becomes
            // enabled.
            String newPhoneNum = newPhoneEt.getText().toString();
            String verifyCode = verifyCodeEt.getText().toString();
            boolean inputComplete = isPhoneNumValid(newPhoneNum) && !TextUtils.isEmpty(verifyCode);
            setConfirmTvState(inputComplete);
            setGetVerifyCodeTvState(isPhoneNumValid(newPhoneNum));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 判断手机号输入合法性
     *
     * @param phoneNum 提供的手机号输入
     */
    private boolean isPhoneNumValid(String phoneNum) {
        return StringUtils4.isPhoneNum(phoneNum);
    }


    /**
     * Always returns 0.
     */
    @Override
    public int OnNotifyProcess(String e) {
        return 0;
    }

    @Override
    public void onForeground() {
        // Runs on every return to the foreground, so the current number is re-fetched each time.
        initSoftKeyboard();
        requestUserInfo();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        initViews();
        initTheme();
        initAuthNetWorkCallBack();
    }

    @Override
    public void onRemove() {
        // Pairs with the register call in getInstanceId, which is what lets replies reach receive.
        InstanceRegistry.unregister(this);
        if (getUserInfoClientTask != null) {
            getUserInfoClientTask.onRemove();
        }
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        if (softKeyboard != null) {
            softKeyboard.release();
            softKeyboard = null;
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            // Only type 4 resource replies are handled; anything else is ignored.
            if (resourceStruct.getType() == 4) {
                ByteArrayInputStream stream = new ByteArrayInputStream((resourceStruct.getBuffer()));
                AccountResponse response = UserInfoParser.parseLoginResponse(stream);
                // An unparseable reply is dropped without any dialog.
                if (response == null) {
                    return;
                }
                // On success the dialog is created with finish=true, so pressing OK goes back a
                // page. The refresh and reset are posted so they run on the view's thread.
                if (response.isSuccess()) {
                    String string = getResources().getString(R.string.user_center_modify_success);
                    showTipsDialog(string, true);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestUserInfo();
                            resetPageState();
                        }
                    });
                } else {
                    // A failure with an empty message shows nothing.
                    String msg = response.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        showTipsDialog(msg, false);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Any click hides the custom keyboard first.
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
        if (v.getId() == R.id.get_verify_code_tv) {
            String phoneNum = newPhoneEt.getText().toString();
            // The countdown starts before the request and runs whatever the result. The number
            // sent is the field's text at click time.
            startTimer();
            getVerifyCode(phoneNum);
        } else if (v.getId() == R.id.confirm_tv) {
            updatePhoneNum();
        }
    }

    /**
     * 清除聚焦
     */
    private void clearEditTextFocus() {
        newPhoneEt.clearFocus();
        verifyCodeEt.clearFocus();
    }

    @Override
    public void onBackground() {
        clearEditTextFocus();
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onActivity() {
        //ignore
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        //ignore
    }

    @Override
    public void request() {
        //ignore
    }

    @Override
    public void lock() {
        //ignore
    }

    @Override
    public void unlock() {
        //ignore
    }

    /**
     * Registers this page on every call and returns the assigned id, or -1 when the registry
     * throws QueueFullException.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // A new task is created per call and this page receives its reply through receiveData.
        getUserInfoClientTask = new GetUserInfoClientTask(getContext());
        getUserInfoClientTask.registerDataHandleDelegat(this);
        getUserInfoClientTask.request();
    }

    /**
     * 获取手机绑定验证码
     *
     * @param phoneNum 手机号
     */
    private void getVerifyCode(String phoneNum) {
        LoginAuthNetWorkClientTask task = LoginAuthNetWorkClientTask.createRegisterTask(
                phoneNum, authNetWorkCallBack);
        MiddlewareProxy.submitAuthNetWorkClientTask(task);
    }

    private void initAuthNetWorkCallBack() {
        authNetWorkCallBack = new AuthCallback() {

            @Override
            public void onRegister(int executeCount, String result, String extra, String msg) {
                String tips;
                // Without a server message, executeCount 0 selects the success text and any other
                // value selects the failure text. A non-empty message is shown as is.
                if (msg == null || "".equals(msg)) {
                    if (executeCount == 0) {
                        tips = getResources().getString(R.string.login_yzm_get_success);
                    } else {
                        tips = getResources().getString(R.string.login_yzm_get_failed);
                    }
                } else {
                    tips = msg;
                }
                showTipsDialog(tips, false);
            }

            @Override
            public void showTipDialog(String title, String tips) {
                showTipsDialog(tips, false);
            }

            @Override
            public void onAuthSuccess() {
            }
        };
    }

    /**
     * 手机验证码倒计时
     */
    private void startTimer() {
        // Cancelling first stops two timers from both writing the countdown text.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        getVerifyCodeTv.setVisibility(INVISIBLE);
        verifyCodeTimerTv.setVisibility(VISIBLE);
        // The total is 60000 + 1000/20 = 60050 ms, ticking every 1000 ms. The first tick fires at
        // start with about 60050 ms left, which gives 60050/1000 = 60. Without the extra 50 ms, a
        // few elapsed milliseconds could make the first value 59.
        verifyCodeTimer = new CountDownTimer(FUTURE_TIME + INTERVAL_TIME / 20, INTERVAL_TIME) {

            @Override
            public void onFinish() {
                resetGetVerifyCodeTv();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 42980 ms left shows 42.
                long l = millisUntilFinished / INTERVAL_TIME;
                String timerText = getResources().getString(R.string.bind_verify_timer, l);
                verifyCodeTimerTv.setText(timerText);
            }
        };
        verifyCodeTimer.start();
    }

    /**
     * 重设获取验证码布局
     */
    private void resetGetVerifyCodeTv() {
        // Swaps the countdown label back for the get-code button, which can then be clicked again
        // if the watcher left it enabled.
        getVerifyCodeTv.setVisibility(VISIBLE);
        verifyCodeTimerTv.setVisibility(INVISIBLE);
    }

    /**
     * 重设页面状态 用于提交后刷新页面
     */
    private void resetPageState() {
        // Clearing both fields fires the watcher, which disables both buttons again.
        newPhoneEt.setText("");
        verifyCodeEt.setText("");
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        resetGetVerifyCodeTv();
    }

    /**
     * 弹窗提示
     */
    private void showTipsDialog(final String content, final boolean finish) {
        // Posted to the view so callers on network callback threads build and show the dialog on
        // the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                        getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
                        getResources().getString(R.string.button_ok));
                // The prompt dialog's layout must contain ok_btn, or the listener cannot be
                // attached.
                View okButton = dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (finish) {
                            // finish is true only on the successful number-change path.
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 提交修改手机后号码
     */
    private void updatePhoneNum() {
        String newPhoneNum = newPhoneEt.getText().toString();
        String verifyCode = verifyCodeEt.getText().toString();
        // The formatted resource receives, in order, the app code, this key, the new number and
        // the verify code; the result is then wrapped in user_center_params.
        String type = UserInfoParser.readLgifKey();
        String code = new AppCodeProvider().getCode();
        String str = getResources().getString(R.string.update_phone_url, code, type, newPhoneNum,
                verifyCode);
        String url = getResources().getString(R.string.user_center_params, str);
        // The reply is routed back to receive through the id returned by getInstanceId.
        MiddlewareProxy.request(
                2119,
                1101,
                getInstanceId(),
                url);
    }

    @Override
    public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask netWorkClientTask) {
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            if (resourceStruct.getType() == 4) {
                ByteArrayInputStream stream = new ByteArrayInputStream((resourceStruct.getBuffer()));
                AccountResponse response = UserInfoParser.parseLoginResponse(stream);
                // A failed or unparseable reply leaves the current number display unchanged.
                if (response != null && response.isSuccess()) {
                    final String phoneNum = response.getPhoneNum();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted because the reply may arrive off the UI thread; the number is
                            // shown masked.
                            currentPhoneTv.setText(UserInfoParser.maskPhone(phoneNum));
                        }
                    });
                }
            }
        }
    }
}
