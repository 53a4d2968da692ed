/*
 * Presents the password step of a trading-account login for an account that is already chosen, so
 * the branch, account-type and account-number inputs are hidden and only the trade password is
 * typed. showLoginComponentView loads the given account into the inherited fields, themes the
 * login button, schedules focus on the password box and calls request(). On a login click,
 * handleLoginBtnEvent checks the password, saves state and the picture code, then calls loginThs.
 * After a successful login, gotoPageAfterLogin either hands the result to
 * WeituoLoginComponentManager or first rebinds the account through WeituoBindingManager, whose
 * callbacks land back in this view. mNeedRebindAccount and mNeedSaveFingerprint are set by the
 * caller before login and steer that final step.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeituoLoginForAdd;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoBindingManager;
import unnamed.LoginComponent;

/**
 * @class purpose: 输入密码
 */
public class WeituoPasswordLoginView extends WeituoLoginForAdd implements LoginComponent, WeituoBindingManager.BindingCallback {
    /**
     * Ends with a space so that method names appended to it in log calls stay readable.
     */
    public static final String TAG = "WeituoPasswordLoginView ";
    /**
     * When true, a successful login goes through handleRebindAccount before the result is handled;
     * it is cleared only by onWeituoBindingSuccess and is passed to openLogin whenever the login
     * page is reopened.
     */
    public boolean mNeedRebindAccount = false;
    /**
     * Fallback used by getKeyBoardHeight when the keyboard reports a height of zero or less; it
     * starts at 0.
     */
    public int mDefaultKeyboardHeight = 0;
    /**
     * Set through setNeedSaveFingerprint and read in gotoPageAfterLogin.
     */
    public boolean mNeedSaveFingerprint = false;

    public WeituoPasswordLoginView(Context context) {
        super(context);
    }

    public WeituoPasswordLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        // The account comes from mCurrentAccount rather than from user input, so the branch,
        // account-type and account rows are hidden; mEditAccount still receives text in
        // initViewData and handleLoginBtnEvent.
        mLayoutYYB.setVisibility(GONE);
        mLayoutZHLX.setVisibility(GONE);
        findViewById(R.id.weituo_layout_account).setVisibility(GONE);
        mEditAccount.setVisibility(GONE);
    }

    /**
     * 改变登录键背景样式
     */
    private void changeLoginBtnBackground() {
        // Applied unconditionally from initViewData, so the button is always enabled and themed as
        // clickable, whatever the password box holds.
        mBtnLogin.setClickable(true);
        mBtnLogin.setTextColor(getResources().getColor(R.color.weituo_login_component_clickable_textcolor));
        mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_corner_button_background));
    }

    /**
     * 收到数据，此处不处理
     */
    @Override
    public void handleReceiveData(StuffBaseStruct stuffStruct, WeituoLoginInfo currentLoginInfo) {

    }

    /**
     * 更新营业部信息，此处不处理
     */
    @Override
    public void handleUpdateYyb(boolean zhangHaoLeiXingFlag, String fName) {

    }

    /**
     * 检测登录输入之间是否合法
     */
    @Override
    public boolean checkLoginPrameter() {
        boolean parameterLegal = true;
        // Only nature types 1 and 6 are checked, and only when the password box exists and is
        // visible; type 2 and any other type are always legal. Example: type 6 with a visible
        // empty box gives false, while type 2 with an empty box gives true.
        if (mAccountNatureType == 1) {
            if (null != mEditTradePassword && mEditTradePassword.getVisibility() == VISIBLE) {
                parameterLegal = !TextUtils.isEmpty(mEditTradePassword.getText().toString());
            }
        } else if (mAccountNatureType != 2) {
            if (mAccountNatureType == 6) {
                if (null != mEditTradePassword && mEditTradePassword.getVisibility() == VISIBLE) {
                    if (TextUtils.isEmpty(mEditTradePassword.getText().toString())) {
                        parameterLegal = false;
                    }
                }
            }
        }
        return parameterLegal;
    }

    /**
     * 返回当前账户的营业部信息
     */
    @Override
    public WeituoYYBInfo getHandleWeituoYYBInfo() {
        // Returns null when no account is set; otherwise it also stores the account's branch in
        // weituoInfoManager as a side effect.
        WeituoYYBInfo yyb = null;
        if (mCurrentAccount != null) {
            yyb = mCurrentAccount.getWeituoYYBInfo();
            if (weituoInfoManager != null) {
                weituoInfoManager.setCurrentYyb(yyb);
            }
        }
        return yyb;
    }

    /**
     * 跳转协议页面
     */
    @Override
    public void goXyPage() {
        // When a login-state listener has been set, the agreement page is not opened at all.
        if (mWeituoLoginStatusCallBack == null) {
            super.goXyPage();
        }
    }

    /**
     * 登录成功，跳转到指定的界面
     */
    @Override
    public void gotoPageAfterLogin(StuffResourceStruct struct, String weituoAccountId, boolean canDowngradeAccount) {
        Logger2.info("wt_login_", "WeituoPasswordLoginView gotoPageAfterLogin()");
        // Runs before the branch below, so the fingerprint IDs are saved on both the rebind path
        // and the direct path.
        if (mNeedSaveFingerprint) {
            FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
        }
        // On this path handleLoginResult is deferred until onWeituoBindingSuccess or
        // onWeituoBindingFaild is called.
        if (mNeedRebindAccount) {
            // 重新绑定账户
            handleRebindAccount();
        } else {
            WeituoLoginComponentManager.getInstance().handleLoginResult(struct, canDowngradeAccount);
        }
    }

    /**
     * 登录成功，跳转到首场页
     */
    @Override
    public void gotoWeituoFirstPage() {
        // Without a listener the inherited first-page navigation runs; with one, only a risk
        // request is sent.
        if (mWeituoLoginStatusCallBack == null) {
            super.gotoWeituoFirstPage();
        } else {
            HexinUtils.reqRisk();
        }
    }

    /**
     * 登录按钮事件，对登录请求前进行处理
     */
    @Override
    public void handleLoginBtnEvent(UserInfo mCurrentUserInfo) {
        // Stops without any other action when isNeedLogin reports that the global user info still
        // needs a login.
        if (isNeedLogin(MiddlewareProxy.getUserInfo())) {
            return;
        }
        // sendCbas reads the nature type already held in mAccountNatureType, normally set by
        // initViewData; the next line then refreshes it from mCurrentAccount.
        sendCbas(mBtnLogin);
        // Requires mCurrentAccount to be set, which showLoginComponentView does through
        // setCurrentAccount.
        mAccountNatureType = mCurrentAccount.getAccountNatureType();
        // 判断密码不能为空
        if (mEditTradePassword != null && TextUtils.isEmpty(mEditTradePassword.getText().toString())) {
            showAlertDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                    getResources().getString(R.string.wt_notice_password_empty));
            return;
        }

        // Copies the account into the hidden account field before saveState, so that field holds
        // the current account when state is saved.
        if (!isSaveAccountOnlySucceed) {
            // 保存帐号信息
            mEditAccount.setText(mCurrentAccount.getAccount());
            saveState();
        }
        // 检查验证码
        if (!checkAuthentiCode(MiddlewareProxy.getFunctionManager().getFunctionValue("pic_yzm_isneed", 0))) {
            return;
        }

        loginThs(mAccountNatureType);
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hideLoginComponentView() {
        // Also cancels a pending focus request, so a delayed mRequestFocusRunnable posted through
        // UiThreadHelper cannot refocus the password box after the keyboard is hidden.
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();// 隐藏键盘
        }
        UiThreadHelper.removeCallbacks(mRequestFocusRunnable);
    }

    private void sendCbas(View currentClickView) {
        // Only clicks on the login button are reported. Types 2 and 6 report "login.rzrq" with
        // frame 2832; any other type reports "login" with the current frame ID.
        if (currentClickView == mBtnLogin) {
            String frameName = null;
            int currentFrameId;
            int pageType = mAccountNatureType;
            if (pageType == 2 || pageType == 6) {
                frameName = "login.rzrq";
                currentFrameId = 2832;
            } else {
                frameName = "login";
                currentFrameId = FrameIdProvider.getCurrentFrameId();
            }
            WeituoLoginComponentManager.getInstance().notifyCode(frameName, currentFrameId);
        }
    }

    /**
     * 显示提示弹窗
     */
    private void showAlertDialog(String dialogTile, String dialogContent) {
        // Final copies let the anonymous Runnable capture the title and message.
        final String dialogTitle = dialogTile;
        final String dialogMsg = dialogContent;
        // The dialog is built and shown on the UI thread, so this method can be called from any
        // thread.
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 构造新的dialog 对象
                String titleConfirm = getResources().getString(R.string.button_ok);
                final HexinDialog prompDlg = DialogFactory.createPromptDialog(getContext(), dialogTitle, dialogMsg, titleConfirm);
                ((Button) prompDlg.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This prompt only dismisses itself; unlike showDialog, it never reopens
                        // the login page.
                        prompDlg.dismiss();
                    }
                });
                // 显示警告对话框
                prompDlg.show();
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setWeituoCallBackListener(WeituoLoginManager.WeituoLoginStateListener listener) {
        // A non-null listener changes the behaviour of goXyPage and gotoWeituoFirstPage.
        this.mWeituoLoginStatusCallBack = listener;
    }

    /**
     * 键盘显示和隐藏时调整滚动区域
     */
    public SoftKeyboard.KeyboardVisibilityListener mOnKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        // Keeps the offset applied on show so that onKeyBoardDismiss can scroll back by the same
        // amount.
        public int scrollY = 0;

        @Override
        public void onKeyBoardShow(int keyboardType, View editText) {
            if (mSoftKeyboard == null) {
                return;
            }
            // Negative offsets are clamped to 0, so content only ever scrolls up. Example: an
            // offset of -30 becomes 0 and nothing scrolls.
            scrollY = mSoftKeyboard.getKeyboardOffset(mBtnLogin, editText);
            scrollY = (scrollY < 0) ? 0 : scrollY;
            mScrollView.scrollBy(mScrollView.getLeft(), scrollY);
            // 重新计算输入框位置高度
            int scrollTop = (getHeight() > 0) ? getHeight() : getResources().getDimensionPixelOffset(R.dimen.dp_416);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            layoutParams.height = scrollTop - getKeyBoardHeight();
            mScrollView.setLayoutParams(layoutParams);
        }

        @Override
        public void onKeyBoardDismiss(int keyboardType, View editText) {
            // Undoes the show-time scroll and restores the full height with the same fallback.
            mScrollView.scrollBy(mScrollView.getLeft(), -scrollY);
            int scrollTop = (getHeight() > 0) ? getHeight() : getResources().getDimensionPixelOffset(R.dimen.dp_416);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            layoutParams.height = scrollTop;
            mScrollView.setLayoutParams(layoutParams);
        }

    };

    /**
     * 获取键盘高度
     */
    private int getKeyBoardHeight() {
        if (null != mSoftKeyboard) {
            // A reported height above 0 wins; otherwise mDefaultKeyboardHeight is used, and 0 is
            // returned when no keyboard object exists. Example: reported 0 with default 0 gives 0,
            // so the scroll view keeps its full height.
            return (mSoftKeyboard.getKeyboardHeight() > 0) ? mSoftKeyboard.getKeyboardHeight() : mDefaultKeyboardHeight;
        }
        return 0;
    }

    /**
     * 显示弹框，实现返回登录
     */
    @Override
    public void showDialog(final String title, final String message) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                // On OK, the login page (type 1) is reopened only if there is no last login
                // account or current account, or if their account strings differ; the dialog is
                // always dismissed. Example: last "123" and current "123" only dismiss.
                final HexinDialog prompDlg = DialogFactory.createPromptDialog(getContext(), title, message, ok);
                Button btnOk = (Button) prompDlg.findViewById(R.id.ok_btn);
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断上次登录账户 与 当前账户是否同一个，不是同一个才显示登录页
                        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
                        if (lastLoginAccount == null
                                || mCurrentAccount == null
                                || !lastLoginAccount.getAccount()
                                .equals(mCurrentAccount.getAccount())) {
                            WeituoLoginComponentManager.getInstance().openLogin(getContext(),
                                    1,
                                    mCurrentAccount, mNeedRebindAccount);
                        }

                        prompDlg.dismiss();
                    }
                });
                prompDlg.show();
            }
        });
    }

    /**
     * 显示登录失败弹窗，实现返回登录
     */
    @Override
    public void showLoginFialedDialog(final String title, final String message) {
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                // Unlike showDialog, OK always reopens the login page with the current account and
                // rebind flag.
                final HexinDialog prompDlg = DialogFactory.createPromptDialog(getContext(), title, message, ok);
                Button btnOk = (Button) prompDlg.findViewById(R.id.ok_btn);
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回登录页
                        WeituoLoginComponentManager.getInstance().openLogin(getContext(),
                                1,
                                mCurrentAccount, mNeedRebindAccount);

                        prompDlg.dismiss();
                    }
                });
                prompDlg.show();
            }
        });
    }

    /**
     * 显示登录组件
     *
     * @param lastAccount 要显示的账户
     */
    @Override
    public void showLoginComponentView(WeituoAccount2 lastAccount, int loginType) {
        // Every display of the component reloads the view data from the given account.
        initViewData(lastAccount);
    }

    /**
     * 初始化View数据
     */
    private void initViewData(WeituoAccount2 lastAccount) {
        initTheme();
        // The current account is set before the fields below are filled from the same account.
        setCurrentAccount(lastAccount);
        if (lastAccount != null && mEditAccount != null) {
            mEditAccount.setText(lastAccount.getAccount());
            // A non-numeric branch index falls back to 0. Example: "3" gives 3, while "" or "a"
            // gives 0.
            mSelectedYYBIndex = (StringUtils4.isNumeric(lastAccount.getmYybIndex())) ? Integer
                    .parseInt(lastAccount.getmYybIndex()) : 0;
            mAccountNatureType = lastAccount.getAccountNatureType();
            // Builds the raw account-type entry as the type code followed directly by the type
            // name, then a newline.
            mStrsAccountTypeRaw = (lastAccount.getAccountType() + lastAccount.getAccountTypeName()) + '\n';
        }

        initSoftKeyboard();// 初始化软键盘
        changeLoginBtnBackground();// 修改登录键背景样式
        // Focus moves to the password box after 200 ms; hideLoginComponentView removes this
        // callback if it is still pending.
        UiThreadHelper.postDelayed(mRequestFocusRunnable, 200L);// 输入框获得焦点
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // When a login state already exists, the reload flag is raised before the new request.
        if (mRuntimeDataManager != null && mRuntimeDataManager.isLoginState()) {
            mRuntimeDataManager.setIswtReload(true);
        }
        // Sent last, after the account, keyboard and focus are all prepared.
        request();
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        if (null != mSoftKeyboard) {
            // The keyboard is released here before the inherited removal; plain onRemove does not
            // release it.
            mSoftKeyboard.release();// 移除键盘资源
        }
        super.onRemove();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    public void setNeedRebindAccount(boolean needRebindAccount) {
        this.mNeedRebindAccount = needRebindAccount;
    }

    public Runnable mRequestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEditTradePassword != null) {
                // Clears and then re-requests focus, enabling focusability first so requestFocus
                // can succeed.
                mEditTradePassword.clearFocus();
                mEditTradePassword.setFocusable(true);
                mEditTradePassword.requestFocus();
                mEditTradePassword.setFocusableInTouchMode(true);
            }
        }
    };

    /**
     * 重新绑定账户
     */
    private void handleRebindAccount() {
        Logger2.info("wt_login_", TAG + "handleRebindAccount()");
        WeituoLoginInfo loginInfo = getTransLoginInfo(mCurrentAccount.getAccountNatureType());
        // With no transaction login info, no binding starts and no login result is handled.
        if (loginInfo == null || mCurrentAccount == null) {
            return;
        }
        // The device parameter is sent as a "devId=" key-value string built from the binding
        // device ID.
        String devId = "devId=" + YKBindingAccountsManager.getBindingDeviceSuid();
        int accountNatureType = mCurrentAccount.getAccountNatureType();
        // oauthType is 1 when the YK flag is set, otherwise 2.
        int oauthType = YKBindingAccountsManager.getInstance().getYkFlag() ? 1 : 2;
        // Passes this view as the callback, so the outcome arrives in onWeituoBindingSuccess or
        // onWeituoBindingFaild.
        WeituoBindingManager.getInstance().startBinding(this, loginInfo, mCurrentAccount.getWeituoYYBInfo(), accountNatureType,
                devId, mCurrentAccount.getQsId(), mCurrentAccount.getWtId(), oauthType);
    }

    @Override
    public void onWeituoBindingSuccess(String errorCode, String bindingId, WeituoLoginInfo loginInfo) {
        Logger2.info("wt_login_", TAG + "onWeituoBindingSuccess()");
        YKBindingAccountsManager.getInstance().saveBindings(MiddlewareProxy.getUserId(), true, false);
        // Clearing the flag means a later login skips rebinding.
        mNeedRebindAccount = false;
        // A missing loginInfo gives -1, which counts as non-credit; types 2 and 6 count as credit,
        // matching sendCbas.
        int accountNatureType = (loginInfo != null) ? loginInfo.accountNature : -1;
        boolean isCredit = accountNatureType == 2 || accountNatureType == 6;

        WeituoLoginComponentManager.getInstance().handleLoginResult(null, isCredit);
    }

    @Override
    public void onWeituoBindingFaild(String errorCode, String errorMessage, WeituoLoginInfo loginInfo) {
        Logger2.info("wt_login_", TAG + "onWeituoBindingFaild()");
        // After a failed binding, an account with a recorded successful login time above 0 still
        // proceeds to the login result; otherwise the login page reopens with mNeedRebindAccount
        // still true. Example: a time of 0 reopens the login page.
        long lastLoginTime = mCurrentAccount.getLoginSuccessTime();
        if (lastLoginTime > 0) {
            int accountNatureType = (loginInfo != null) ? loginInfo.accountNature : -1;
            boolean isCredit = accountNatureType == 2 || accountNatureType == 6;
            WeituoLoginComponentManager.getInstance().handleLoginResult(null, isCredit);
        } else {
            WeituoLoginComponentManager.getInstance().openLogin(getContext(),
                    1,
                    mCurrentAccount, mNeedRebindAccount);
        }
    }

    /**
     * 是否需要保存绑定指纹交易数据
     */
    public void setNeedSaveFingerprint(boolean needSaveFingerprint) {
        mNeedSaveFingerprint = needSaveFingerprint;
    }

    @Override
    public void requestLoginComponentFocus() {
        // Posts the same runnable through the View's own queue with the same 200 ms delay as
        // initViewData.
        postDelayed(mRequestFocusRunnable, 200);
    }

    @Override
    public void updateAccounType(AbstractWeituoLogin.MirrorAccount strsLoginType, int TEMP_SHOW_VARY) {
        // Uses the account's integer type when its type string is non-null and non-empty;
        // otherwise it uses TEMP_SHOW_VARY. Example: a type of "" uses TEMP_SHOW_VARY.
        int loginType = (mCurrentAccount != null && mCurrentAccount.getAccountType() != null && !""
                .equals(mCurrentAccount.getAccountType())) ? mCurrentAccount.getAccountTypeInteger() : TEMP_SHOW_VARY;
        super.updateAccounType(strsLoginType, loginType);
    }


    @Override
    public void updateAccountText() {
        // Only accounts with a branch index take this path; all others use the inherited
        // behaviour.
        if (mCurrentAccount != null && !TextUtils.isEmpty(mCurrentAccount.getmYybIndex())) {
            isNeedRequest = false;
            // parseInt throws NumberFormatException for a non-numeric index, whereas initViewData
            // falls back to 0.
            int mYybIndex = Integer.parseInt(mCurrentAccount.getmYybIndex());
            if (type == 1) {// 普通
                mEditTradePassword.setText("");// 当帐号改变时清空交易密码
                updateAccounType(mStrsAccountType, mYybIndex);
            } else {
                // 选中的是同一个营业部时不处理
                if (mYybIndex == getYybIndex()) {
                    return;// 什么都不做
                }
                updateAccounType(mStrsAccountType, 0);
                mEditTradePassword.setText("");// 当帐号改变时清空交易密码
                // The request is sent only if isNeedRequest, cleared at the start of this method,
                // is true again here and the branch list is not empty; the body passes the branch
                // index as control value 36609.
                if (isNeedRequest && mStrsYYB.length > 0) {
                    String reqBody = "reqtype=262144\r\n" + "ctrlcount=1\r\n" + "ctrlid_0=36609\r\n" + "ctrlvalue_0="
                            + mYybIndex + "\r\n" + "reqctrl=4483";
                    MiddlewareProxy.request(2602, 1803, getInstanceid(), reqBody);
                }
                // Reset to true after the request decision, then the branch list and trading info
                // are refreshed with the new index.
                isNeedRequest = true;
                updateYYB(mStrsYYB, mYybIndex);
                loadWeituoInfo();
            }
        } else {
            super.updateAccountText();
        }
    }

    @Override
    public void updateYYB(String[] strsYYB, int defaultShow) {
        // 按券商名称确定营业部当前显示
        if (mCurrentAccount != null && !TextUtils.isEmpty(mCurrentAccount.getQsName())) {
            // The last branch whose name equals the broker name wins, and with no match the passed
            // defaultShow is kept. Example: names ["A","B","A"] with broker name "A" give index 2.
            for (int i = 0; i < strsYYB.length; i++) {
                if (mCurrentAccount.getQsName().equals(strsYYB[i])) {
                    defaultShow = i;
                }
            }
        }
        super.updateYYB(strsYYB, defaultShow);
    }
}
