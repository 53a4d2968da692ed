/*
 * A login and registration page: it checks the user name, password or phone number typed in, sends
 * login or verification-code tasks through MiddlewareProxy, and handles every result through one
 * shared AuthCallback. onFinishInflate binds the views, loads the saved user-name record into a
 * dropdown adapter, applies theme colors and builds that callback, so it must finish before any
 * click sends a task. A successful code request starts a one-second countdown on the register
 * button. A successful login adds the name to a comma-joined record in shared preferences, which
 * init reads back on the next inflation. A custom soft keyboard is built in onForeground and
 * released in onRemove.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.callback.JsonObjectCallback;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.hxui.widget.basic.HXUICheckBox;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AuthCallback;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.StringUtils2;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * One instance serves as the click, touch, focus and list-item listener for its own child views,
 * and each handler tells the sources apart by comparing the view argument with the fields below.
 */
public class LoginQSNew extends BaseLoginAndRegister implements Component, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    public static final String TAG = "LoginQSNew";
    /**
     * Used only in the debug log of the agreement report; the request itself sends
     * model.protocolId.
     */
    public static final int PROTOCAL_ID = 1;
    public EditText passEdit;
    public EditText userEdit;
    public TextView loginNotice;
    public TextView registerButton;
    public Button loginButton;
    public TextView jumpButton;
    public TextView tvPrivacyTip;//同意许可提示
    public HXUICheckBox cbAccountLoginReadTips;//同意许可复选框
    public View llAccountLoginReadTipsContainer;

    public LoginAndRegisterActivity activity;
    /**
     * Runs the register-button countdown; callback posts itself back here once a second.
     */
    public Handler handler = new Handler();
    public String regButtonStr;
    /**
     * Countdown length, parsed in onFinishInflate from an integer string resource; remainTime
     * counts down from it to 0.
     */
    public int totalTime;
    public int remainTime;
    /**
     * Holds the most recently submitted login or register task, replaced on each submission.
     */
    public LoginAuthNetWorkClientTask authNetWorkClientTask;
    public AuthCallback mMyAuthNetWorkCallBack;

    //保存用户登录成功后曾使用的用户名列表
    public String userNames;
    /**
     * Built the first time the user-name field gains focus, then reused for later drops.
     */
    public PopupWindow uNamePop;
    public ListView lvUserNamesRecord;
    public ArrayAdapter<String> adapter;

    // 显示用户名记录的类型
    public int showAccoutListType = 0;
    /**
     * Stays null until initPrivacyPolicyJiangHai gets a successful list with at least one entry;
     * the agreement report in onAuthSuccess is skipped while it is null.
     */
    public ServiceProtocolInfo model;

    /**
     * 登录软键盘。
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public LoginQSNew(Context context, AttributeSet attri) {
        super(context, attri);
    }

    public LoginQSNew(Context context) {
        super(context);
    }

    /**
     * Returns true when no FunctionManager is available or the flag is non-zero, so with no
     * manager the disclaimer is shown.
     */
    private boolean needShowDisclaimer() {
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        return fm == null || fm.getFunctionValue("is_hq_register_need_show_disclaimer", 0) != 0;
    }

    //判断是否显示声明，显示声明并获取验证码
    private boolean showDisclaimerDialog() {
        // Returning true tells onClick to stop; the code request is then sent only from the
        // dialog's confirm listener.
        if (needShowDisclaimer()) {
            DialogHelper.showDisclaimerDialog(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone number is read again when the confirm button is tapped, not taken
                    // from the earlier click.
                    String phoneNum = userEdit.getText().toString();
                    authNetWorkClientTask = LoginAuthNetWorkClientTask.createRegisterTask(phoneNum, mMyAuthNetWorkCallBack);
                    MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
                }
            }, null);
            return true;
        }
        return false;
    }

    /**
     * Must run after onFinishInflate has bound the views, because the popup list and adapter are
     * built here once; later changes to userNames in onAuthSuccess only reach storage, not this
     * adapter.
     */
    public void init() {
        activity = (LoginAndRegisterActivity) getContext();

        //popupwindow需要使用的资源
        lvUserNamesRecord = new ListView(getContext());
        lvUserNamesRecord.setOnItemClickListener(this);
        userNames = SharedPrefUtils.getString(getContext(), "_sp_username_record", "usernames");
        String[] items = new String[0];
        // A null or empty record leaves items empty, so the adapter count is 0 and onFocusChange
        // never shows the popup. A stored "b,a" becomes the two items "b" and "a"; a record
        // without a comma becomes a single item.
        if (userNames != null && !"".equals(userNames)) {
            if (userNames.indexOf(",") == -1) {
                items = new String[1];
                items[0] = userNames;
            } else {
                items = userNames.split(",");
            }
        }
        adapter = new ArrayAdapter<String>(getContext(), R.layout.view_username_record_list_item, R.id.text_username_record_item, items);
        lvUserNamesRecord.setAdapter(adapter);
    }

    /**
     * Dereferences userEdit, passEdit, loginNotice and jumpButton without checks, so it must run
     * after they are bound in onFinishInflate.
     */
    public void initTheme() {

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.page_title).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int qsTitleColor = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);
        int editBGRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
        userEdit.setHintTextColor(textLightColor);
        userEdit.setTextColor(textColor);
        passEdit.setHintTextColor(textLightColor);
        passEdit.setTextColor(textColor);

        int isChuanCaiLoginStyle = MiddlewareProxy.getFunctionManager().getFunctionValue("is_chuancai_login_style", 0);
        int isJiangHaiLoginStyle = MiddlewareProxy.getFunctionManager().getFunctionValue("is_jianghai_login_style", 0);
        // The default rounded edit background is applied only when both login style flags are 0;
        // any other style keeps the background from the layout.
        if (isChuanCaiLoginStyle == 0 && isJiangHaiLoginStyle == 0) {
            userEdit.setBackgroundResource(editBGRes);
            passEdit.setBackgroundResource(editBGRes);
        }

        loginNotice.setTextColor(textColor);

        jumpButton.setTextColor(qsTitleColor);
        jumpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        loginNotice.setTextColor(textColor);
        if (QsInfoManager.getInstance().isSupportPrivacyPolicy) {
            if (tvPrivacyTip != null) {
                tvPrivacyTip.setVisibility(View.VISIBLE);
                tvPrivacyTip.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
                if (llAccountLoginReadTipsContainer != null) {
                    llAccountLoginReadTipsContainer.setVisibility(View.VISIBLE);
                }
                // The style value 10000 loads the agreement text from the network; any other value
                // sets the tip from local resources at once.
                if (isJiangHaiLoginStyle == 10000) {
                    initPrivacyPolicyJiangHai();
                } else {
                    PrivacyPolicyUtil.getInstance().setPrivacyPolicyTips(getContext(), getContext().getResources().getString(R.string.login_read_tips), tvPrivacyTip, getResources().getIntArray(R.array.privacy_policy_high_light_login_position), true);
                }

            }
        }

        ((TextView) findViewById(R.id.login_tittle_qs_new)).setTextColor(qsTitleColor);

        // These text views are optional in the layout, so each is recolored only if found.
        TextView focus = (TextView) findViewById(R.id.focus);
        if (focus != null) {
            focus.setTextColor(textColor);
        }

        TextView zhucema = (TextView) findViewById(R.id.zhucema);
        if (zhucema != null) {
            zhucema.setTextColor(textColor);
        }

        TextView tips1 = (TextView) findViewById(R.id.tips1);
        if (tips1 != null) {
            tips1.setTextColor(textColor);
        }

    }

    /**
     * 是否显示登录提示
     */
    public boolean isShowLoginNotice() {
        // Only the exact string "false" hides the notice; a null, empty or any other value keeps
        // it shown.
        String isJh = getContext().getResources().getString(R.string.isshow_notice);
        boolean init = true;
        if (isJh != null && !"".equals(isJh)) {
            if ("false".equals(isJh)) {
                init = false;
            }
        }
        return init;
    }

    @Override
    public int OnNotifyProcess(String data) {
        // Notifications are ignored and always answered with 0.
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onForeground() {
        // Creates the keyboard only if none exists, so returning to the foreground does not bind
        // the fields twice.
        initSoftKeyboard();
    }

    @Override
    public void onBackground() {
        // Focus is cleared through a posted task, while the keyboard is hidden right away.
        myClearFocus();

        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideSoftKeyboard();
        }
    }

    @Override
    public void onRemove() {
        // Clearing the field after release makes the next onForeground build a fresh keyboard.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    /**
     * The keyboard is hidden on every click; focus is kept only when the click lands on one of the
     * two edit fields.
     */
    @Override
    public void onClick(View view) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideSoftKeyboard();
        }

        try {
            if (!(view == userEdit || view == passEdit)) {
                myClearFocus();
            }
            UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
            String pageName = null;
            // The register path checks in order: privacy agreement, empty phone, phone pattern,
            // then the disclaimer. Each validation failure records the behavior under
            // "login.register" before returning, and only a number that passes all of them reaches
            // the code request.
            if (view == registerButton) {
                if (!isAgreePrivacyPolicyChecked()) {
                    return;
                }
                pageName = "login.register";
                String phoneNum = userEdit.getText().toString();

                if (phoneNum == null || "".equals(phoneNum)) {
                    activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_username_null_qs_new);
                    if (analysis != null) {
                        analysis.saveBehavior(pageName, 1, UserBehaviorAnalysis.getActimeTime());
                    }
                    return;
                }
                if (!checkMobilePhonenumber(phoneNum)) {
                    activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_username_wrong_qs_new);
                    if (analysis != null) {
                        analysis.saveBehavior(pageName, 1, UserBehaviorAnalysis.getActimeTime());
                    }
                    return;
                }
                //若弹出对话框，不继续执行下面的获取验证码的操作
                if (showDisclaimerDialog()) {
                    return;
                }
                //获取验证码
                authNetWorkClientTask = LoginAuthNetWorkClientTask.createRegisterTask(phoneNum, mMyAuthNetWorkCallBack);
                MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
            }

            // pageName is still null here, so a login click is recorded without a page name.
            if (view == loginButton) {
                login();
            }
            if (view == jumpButton) {
                pageName = "login.jump_button";
                jumpButtonClick();
            }
            if (analysis != null) {
                analysis.saveBehavior(pageName, 1, UserBehaviorAnalysis.getActimeTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch closes the activity with the same code -100, so the result does not depend on
     * the auth mode or the user type.
     */
    public void jumpButtonClick() {
        if (MiddlewareProxy.isDoubleAuthMode()) {
            activity.close(-100);
        } else {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && !userInfo.isMtUser()) {
                activity.close(-100);
            } else {
                activity.close(-100);
            }
        }
    }

    /**
     * Order matters: all views are bound before init and initTheme use them, and
     * createAuthCallBack runs last, so mMyAuthNetWorkCallBack is null only until inflation
     * finishes.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        userEdit = (EditText) findViewById(R.id.edit_username_qs_new);
        userEdit.setOnClickListener(this);
        userEdit.setOnFocusChangeListener(this);

        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // The user name is prefilled only when user info exists and isMtUser is false.
        if (userInfo != null && !userInfo.isMtUser()) {
            userEdit.setText(userInfo.getUserName());
        }

        passEdit = (EditText) findViewById(R.id.edit_password_qs_new);
        passEdit.setOnClickListener(this);

        registerButton = (TextView) findViewById(R.id.btn_register_qs_new);
        loginButton = (Button) findViewById(R.id.btn_login_qs_new);
        jumpButton = (TextView) findViewById(R.id.btn_close_qs_new);
        tvPrivacyTip = (TextView) findViewById(R.id.account_login_read_tips);
        llAccountLoginReadTipsContainer = findViewById(R.id.ll_account_login_read_tips_container);
        cbAccountLoginReadTips = (HXUICheckBox) findViewById(R.id.cb_account_login_read_tips);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        Resources r = getContext().getResources();
        regButtonStr = r.getString(R.string.button_register_getPwd);
        // parseInt throws NumberFormatException if the resource string is not a plain integer.
        totalTime = Integer.parseInt(r.getString(R.string.button_register_disable_time));

        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        jumpButton.setOnClickListener(this);

        loginNotice = (TextView) findViewById(R.id.login_notice);
        boolean init = isShowLoginNotice();
        if (!init) {
            loginNotice.setVisibility(INVISIBLE);
        }

        // Outside double-auth mode, the close label, page title and user-name hint are replaced
        // with their resource texts.
        if (!MiddlewareProxy.isDoubleAuthMode()) {
            jumpButton.setText(r.getString(R.string.button_close));
            ((TextView) findViewById(R.id.login_tittle_qs_new)).setText(r.getString(R.string.qs_login_tittle));
            userEdit.setHint(r.getString(R.string.edit_username_hint_qs_new));
        }

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // The value 10000 of this same flag is what onFocusChange checks, reading it again
            // each time, to show the name dropdown.
            showAccoutListType = functionManager.getFunctionValue("hq_isshow_username_record", 0);
        }

        //初始化popupwindows
        init();
        initTheme();
        setAllEditTextIMEOption();
        //登录
        createAuthCallBack();
    }

    /**
     * Builds the single callback that is passed to every login and register task sent from this
     * page.
     */
    public void createAuthCallBack() {
        mMyAuthNetWorkCallBack = new AuthCallback() {

            @Override
            public void onRegister(int result, String resultStr, String pid, String tips) {
                // Result 0 means the code was sent. Resetting remainTime to totalTime and posting
                // callback makes its first run disable and gray the register button.
                if (result == 0) {
                    remainTime = totalTime;
                    handler.post(callback);
                }
                //未返回提示信息时使用默认提示
                if (tips == null || "".equals(tips)) {
                    if (result == 0) {
                        tips = getResources().getString(R.string.login_yzm_get_success);
                    } else {
                        tips = getResources().getString(R.string.login_yzm_get_failed);
                    }
                }
                final String cTips = tips;
                // When this flag equals 10000 no message is shown at all; with any other value the
                // tip is shown.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("hg_login_show_message", 0) != 10000) {
                    // When both resultStr and pid are present, pid is written into the user-name
                    // field on the view's thread before the tip is shown.
                    if (resultStr != null && pid != null) {
                        // 注册接口返回pid时自动填入用户名
                        final String msg = pid;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                userEdit.setText(msg);
                                activity.showTipDialog(cTips);

                            }
                        });
                    } else {
                        // 其它地方在发送短信时要告知用户cTips中的信息。
                        activity.showTipDialog(cTips);
                        // 返回-5且配置允许时，重置倒计时
                        if (result == -5 && getResources().getBoolean(R.bool.phone_error_reset_time)) {
                            // Setting remainTime to 0 makes the next countdown tick, at most a
                            // second later, restore the button text and enable it. For example,
                            // with 42 seconds left, the button returns without waiting.
                            remainTime = 0;
                        }
                    }

                }
            }

            @Override
            public void onAuthSuccess() {
                // The name comes from the middleware's user info after login, not from the edit
                // field.
                String currentUserName = MiddlewareProxy.getUserInfo().getUserName();

                // The stored record is a comma-joined string with the newest name first, for
                // example "b,a" after logging in as a and then as b. The check compares whole
                // comma-separated entries, so a name already in the record is not added again.
                if (TextUtils.isEmpty(userNames)) {
                    // The first successful login stores the name alone, with no comma.
                    userNames = currentUserName;
                } else if (("," + userNames + ",").indexOf("," + currentUserName + ",") == -1) {
                    userNames = currentUserName + "," + userNames;
                }
                //保存登录用户记录
                SharedPrefUtils.saveString(getContext(), "_sp_username_record", "usernames", userNames);
                //登录成功后上报已同意的协议
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_jianghai_login_style", 0) == 10000) {

                    // The agreement report runs on a pool thread only in the 10000 style, and
                    // gives up if the agreement list was never loaded.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (model == null) {
                                return;
                            }
                            Logger2.debug(TAG, "Indentation request params:phone=" + MiddlewareProxy.getUserId()
                                    + ";hardwareId=" + MiddlewareProxy.getHdInfo() + ";agreementIds=" + PROTOCAL_ID);
                            // Posts the phone, hardware id and loaded protocol id; only a
                            // successful response is handled, and it is just logged.
                            HttpRequestFactory.post(getResources().getString(R.string.user_service_indentation_url)).params("phone",
                                    MiddlewareProxy.getUserId(), new boolean[0]).params("hardwareId", MiddlewareProxy.getHdInfo(),
                                    new boolean[0]).params("agreementIds", model.protocolId,
                                    new boolean[0]).execute(new JsonObjectCallback() {

                                @Override
                                public void onSuccess(HttpResponse<JSONObject> response) {
                                    Logger2.debug(TAG, "Indentation seccess! ,msg:" + response);
                                }
                            });
                        }
                    });
                }
                // Closes with 200 after a successful login, unless the activity is already
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.close(200);
                }
            }

            @Override
            public void showTipDialog(String from, String tip) {
                if (activity != null && !activity.isFinishing()) {
                    if ("-99".equals(from)) {
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return;
                    }
                    activity.showTipDialog(tip);
                }
            }

        };
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Only ACTION_DOWN records a behavior, and pageName stays null for any view other than the
        // two fields.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            UserBehaviorAnalysis analysis = MiddlewareProxy.getUserBehaviorInstance();
            String pageName = null;
            if (view == userEdit) {
                pageName = "login.user";
            }
            if (view == passEdit) {
                pageName = "login.pass";
            }
            if (analysis != null) {
                analysis.saveBehavior(pageName, 1, UserBehaviorAnalysis.getActimeTime());
            }
        }
        // Returning false leaves the touch unconsumed, so the edit field still handles it
        // normally.
        return false;
    }

    /**
     * Countdown step. With totalTime 60, the first run grays and disables the button and shows
     * "(60)", then lowers remainTime and reschedules itself a second later. The label counts down
     * to "(1)", and the run that finds 0 restores the text, the color and the enabled state.
     */
    public final Runnable callback = new Runnable() {
        @Override
        public void run() {
            if (remainTime == totalTime) {
                registerButton.setEnabled(false);
                registerButton.setTextColor(Color.GRAY);
            }
            if (remainTime == 0) {
                registerButton.setText(regButtonStr);
                registerButton.setEnabled(true);
                registerButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_btn_login_qs_new));
            } else {
                registerButton.setText(regButtonStr + "(" + remainTime + ")");
                remainTime--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private boolean checkMobilePhonenumber(String mobilePhone) {
        if (mobilePhone == null || mobilePhone.length() == 0) {
            return false;
        }
        // The pattern comes from a string resource, and matches() requires the whole number to fit
        // it, not just a part.
        Pattern p = Pattern.compile(getContext().getString(R.string.mobile_num_pattern_string));
        Matcher m = p.matcher(mobilePhone);
        return m.matches();
    }


    /**
     * Posted so the fields lose focus only after the current event has been handled.
     */
    private void myClearFocus() {
        post(new Runnable() {
            @Override
            public void run() {
                userEdit.clearFocus();
                passEdit.clearFocus();
            }
        });
    }


    public void setAllEditTextIMEOption() {
        // Action ids 5 and 6 match EditorInfo IME_ACTION_NEXT and IME_ACTION_DONE, so the labels
        // line up with the options set on each field.
        userEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userEdit.setImeActionLabel("", 5);

        passEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passEdit.setImeActionLabel("登录", 6);
    }

    /**
     * Checks run in order: empty name, empty password, then the privacy agreement. Unlike
     * registration, the agreement is checked last, so an empty field is reported before a missing
     * agreement tick.
     */
    private void login() {
        String name = userEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_username_str);
            return;
        }

        String password = passEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_password_str_qs_new);
            return;
        }

        if (!isAgreePrivacyPolicyChecked()) {
            return;
        }

        StatisticsUtil.sendEvent(getContext(), "300000");
        authNetWorkClientTask = LoginAuthNetWorkClientTask.createLoginTask(name, password, mMyAuthNetWorkCallBack);
        MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
    }

    /**
     * The dropdown appears only when the flag is 10000, the user-name field is gaining focus and
     * the adapter has at least one name.
     */
    @Override
    public void onFocusChange(View view, boolean hasFoucs) {
        //当输入用户名的时候显示一个popupwindow，包含最近登录成功的用户列表供选择
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        int isUsernameRecord = fm != null ? fm.getFunctionValue("hq_isshow_username_record", 0) : 0;
        if (isUsernameRecord == 10000 && view == this.userEdit && hasFoucs) {
            if (adapter.getCount() <= 0) {
                return;
            }
            if (uNamePop == null) {
                // The popup is 4 dp narrower than the field and is shifted 2 dp right and 4 dp up.
                // For example, at density 3 it is 12 px narrower and offset by 6 px and -12 px.
                uNamePop = new PopupWindow(lvUserNamesRecord, userEdit.getWidth() - (int) (AppConstants.density * 4), ViewGroup.LayoutParams.WRAP_CONTENT);
                uNamePop.setFocusable(true);
                uNamePop.setOutsideTouchable(true);
                uNamePop.update();
                uNamePop.setBackgroundDrawable(new ColorDrawable());
            }
            uNamePop.showAsDropDown(userEdit, (int) (2 * AppConstants.density), -(int) (4 * AppConstants.density));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adt, View view, int pos, long id) {
        // An empty entry is not copied into the field, but the popup is dismissed in every case.
        String e = adapter.getItem(pos);
        if (e != null && !"".equals(e)) {
            userEdit.setText(e);
        }
        uNamePop.dismiss();
    }

    /**
     * Both fields are bound with type 7 and auto-show turned off, so the keyboard follows their
     * content without opening itself.
     */
    private void initSoftKeyboard() {
        // A new keyboard is built when none exists, for example after onRemove released it.
        if (mSoftKeyboard == null) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener lis = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

                @Override
                public void onHexinFocusChange(View v, boolean hasFocus) {
                }

                @Override
                public void onHexinImeAction(int actionId, View curEv) {
                    handleOnImeActionEvent(actionId, curEv);
                }
            };
            mSoftKeyboard.setHexinListener(lis);

            // 将该键盘与交易登录页面的输入框进行绑定，以同步输入框的内容
            // 以及对几个文本输入框内容进行识别和其它操作。
            // 通常是会将输入框都绑定上，这样输入内容的变化才能由该键盘感受到，然后才有能力进行其它操作。
            HexinCommonSoftKeyboard.EditState userState = new HexinCommonSoftKeyboard.EditState(userEdit, 7);

            userState.setAutoShow(false);
            mSoftKeyboard.addEditState(userState);

            HexinCommonSoftKeyboard.EditState passwordState = new HexinCommonSoftKeyboard.EditState(passEdit, 7);
            passwordState.setAutoShow(false);
            mSoftKeyboard.addEditState(passwordState);
        }
    }

    /**
     * actionId is ignored: the action on the user field moves focus to the password field, and the
     * action on the password field submits the login and hides the keyboard.
     */
    private void handleOnImeActionEvent(int actionId, View curEv) {

        if (curEv == userEdit) {
            passEdit.requestFocus();
        } else if (curEv == passEdit) {
            login();
            mSoftKeyboard.hideSoftKeyboard();
        }
    }

    /**
     * 获取隐私政策内容
     */
    public void initPrivacyPolicyJiangHai() {
        // Fetches the agreement list; its success handler fills model and then updates the tip
        // through the activity's handler.
        PostRequest postRequest = HttpRequestFactory.post(getResources().getString(R.string.user_service_list_get_url));
        postRequest.execute(new JsonObjectCallback() {

            @Override
            public void onSuccess(HttpResponse<JSONObject> response) {
                Logger2.debug(TAG, "msgcode:->" + response);

                // flag为true表示请求成功
                JSONObject result = response.getBody();
                // Only a true "flag" is parsed, and only the first element of "data" is used; a
                // missing id becomes 0 through optInt.
                boolean ret = result.optBoolean("flag");
                if (ret) {
                    JSONArray arr = null;
                    try {
                        arr = result.getJSONArray("data");
                        int len = arr.length();
                        if (len > 0) {
                            JSONObject obj = (JSONObject) arr.get(0);
                            model = new ServiceProtocolInfo();
                            model.protocolId = obj.optInt("id");
                            model.protocolName = obj.optString("name");
                            model.protocolType = obj.optString("type");
                            model.protocolContent = obj.optString("content");
                            model.protocolUrl = obj.optString("url");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reads the field, so a model from an earlier successful load is still shown even
                // if this response failed.
                if (model != null) {
                    // 在主线程刷新协议提示
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initPrivacyPolicyUIJiangHai(model);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the tip as the read-and-agree text, then the agreement title in 《》 as a blue link
     * without underline that opens the protocol page with this model.
     */
    private void initPrivacyPolicyUIJiangHai(final ServiceProtocolInfo model) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.read_and_agree));
        SpannableString ssStaff = new SpannableString("《" + getResources().getString(R.string.title_name_qs) + model.protocolName + "》");
        ssStaff.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (activity != null) {
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideSoftKeyboard();
                    }
                    activity.gotoPageWithParam(R.layout.page_hangqing_user_service_protocal_display, model, 0);
                }
            }
        }, 0, ssStaff.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssStaff);
        String yszc = getResources().getString(R.string.page_yszc_title);
        if (!StringUtils2.isEmpty(yszc)) {
            // The privacy link is added only when its title resource is non-empty; tapping it
            // builds a url-type model from the privacypolicy resource.
            SpannableString ssStaff2 = new SpannableString("《隐私政策》");
            ssStaff2.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (activity != null) {
                        if (mSoftKeyboard != null) {
                            mSoftKeyboard.hideSoftKeyboard();
                        }
                        ServiceProtocolInfo model = new ServiceProtocolInfo();
                        model.protocolName = getResources().getString(R.string.page_yszc_title);
                        model.protocolType = "url";
                        model.protocolUrl = getResources().getString(R.string.privacypolicy);
                        activity.gotoPageWithParam(R.layout.page_hangqing_user_service_protocal_display, model, 0);
                    }
                }
            }, 0, ssStaff2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ssStaff2);
            if (tvPrivacyTip != null) {
                tvPrivacyTip.setText(ssb);
                // Returning true consumes the long press, so nothing else reacts to it on the tip.
                tvPrivacyTip.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick
                // handlers.
                tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 判断当前手机号登录后没有勾选同意用户协议的时候的提示文案
     */
    private boolean isAgreePrivacyPolicyChecked() {
        // Returns false and shows the toast only when the container, checkbox and tip all exist,
        // the container is visible and the box is unticked. In every other case the check passes.
        // The toast text fills the tip's current text into the must-check message.
        boolean result = true;
        //需要判断是否现实用户协议，如果不显示用户协议通过
        if (llAccountLoginReadTipsContainer != null && (cbAccountLoginReadTips != null & tvPrivacyTip != null &
                llAccountLoginReadTipsContainer.getVisibility() == View.VISIBLE) &&
                !cbAccountLoginReadTips.isChecked()) {
            String tip = String.format(getContext().getString(R.string.login_read_tips_must_check), tvPrivacyTip.getText().toString());
            ToastUtil.makeText(getContext(), tip, 4000).show();
            return false;
        }
        return result;
    }

    /**
     * 用户服务协议信息
     */
    public static class ServiceProtocolInfo {
        // 协议的title
        public String protocolName;
        // 协议的类型 url、html、pdf
        public String protocolType;
        // 协议的内容
        public String protocolContent;
        // 协议的URL
        public String protocolUrl;
        //协议的id
        public int protocolId;
    }

}
