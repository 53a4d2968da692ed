/*
 * Drives a trading-account login page that can also bind the account for fingerprint or
 * quick-password login, with the mode chosen by bit flags in the inherited mSuccAction.
 * parseRuntimeParam sets the consent checkbox default and mBindType, and onForeground then sets
 * the protocol row and login button to match. weituoAccountOperEvent may first run fingerprint or
 * quick-password dialogs, whose listeners move the flow on, before onWeituoLoginJiaoYi sends the
 * login. After login, gotoPageAfterLogin either starts binding or navigates away. Binding results
 * come back through mHandler on the main thread, and the has* flags carry progress across dialogs
 * and page returns.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoBindingClient;
import com.evtanix.android.weituo.fingerprint.BaseFingerprintCheckListener;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.biometric.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.BindPwdInputListener;
import unnamed.QuickPwdListener;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.DeviceUtil2;
import unnamed.FingerprintCheckCallback;

import unnamed.ToastUtil;
import unnamed.WeituoAccount2;
import unnamed.AccountCheckManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import unnamed.StuffBaseStruct;
import unnamed.WeituoBindingManager;

/**
 * 绑定多交易账号页面
 */
public class WeiTuoBindingPage extends SimpleWeituoLogin implements WeituoBindingManager.BindingCallback, View.OnClickListener, QuickPwdListener {

    /**
     * Values of mSuccAction are bit flags and may be OR-ed, e.g.
     * ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK (32) | ACTION_LOGINWT_AND_JUMP_TO_WTNAVI (64) = 96.
     * Most tests mask with &, but ACTION_LOGINWT_AND_BINGING_SAVE and
     * ACTION_BINGDING_AND_LOGIN_ZHFX are compared with == in some methods, so those branches match
     * only when that flag stands alone.
     */
    public static final int ACTION_INVALID = 0;

    public static final int ACTION_LOGINWT_AND_BINGING_SAVE = 1;

    public static final int ACTION_BINGDING_AND_LOGIN_ZHFX = 1 << 1;

    public static final int ACTION_BINDING = 1 << 2;// 绑定

    public static final int ACTION_LOGINWT_AND_CHOOSE_BINDING = 1 << 3;

    public static final int ACTION_LOGINWT_AND_BACK = 1 << 4;

    public static final int ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK = 1 << 5;

    public static final int ACTION_LOGINWT_AND_JUMP_TO_WTNAVI = 1 << 6;

    public static final int ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI = 1 << 7;

    public static final int ACTION_BINDING_WITHOUT_SAVE = 1 << 8;

    public static final int ACTION_LOGINWT_AND_OPEN_FINGERPRINT = 1 << 9;// 登录成功后，打开指纹登录

    public static final int ACTION_LOGINWT_AND_OPEN_QUICK = 1 << 10;// 登录成功后，打开快捷登录

    public static final String TAG = "WeiTuoBindingPage ";

    /**
     * Message codes for mHandler, sent by the two binding callbacks and dispatched to
     * handleBindingSucc and handleBindingFail.
     */
    public static final int HANDLER_BINDING_SUCC = 11;// 绑定成功

    public static final int HANDLER_BINDING_FAIL = 12;// 绑定失败

    /**
     * Bit set passed to startBinding: bit 1 means fingerprint and bit 2 means quick login, per
     * parseRuntimeParam. isBindFingerprint reads bit 1 when saving bindings.
     */
    public int mBindType;
    // 复选按钮，默认勾选。
    public CheckedTextView mCheckBtn;

    public View mProtocalLayout;

    public TextView mBindingText;

    /**
     * Because this handler runs on the main looper, handleBindingSucc and handleBindingFail run on
     * the UI thread whichever thread delivers the binding callback. onRemove empties and nulls it,
     * so results that arrive later are dropped.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_BINDING_SUCC:// 绑定成功
                    handleBindingSucc();
                    break;
                case HANDLER_BINDING_FAIL:
                    handleBindingFail();// 绑定失败
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returned by startBinding and held so that onRemove can pass it to clearBinding. It is not
     * replaced when weituoBindingRequest returns early.
     */
    public WeituoBindingClient mWeituoBindingClient;

    /**
     * 已经设置了密码
     */
    public boolean hasSetQuickpwd = false;

    /**
     * 已经验证了快捷密码
     */
    public boolean hasCheckedQuickpwd = false;

    /**
     * 已经验证了指纹密码
     */
    public boolean hasCheckedFingerprint = false;

    /**
     * Set to false by gotoSetQuickPwdPage before it navigates to the quick-password setup frame.
     */
    public boolean isNeedResetPWDOnbackground = true;

    /**
     * Copied from DeviceUtil2 in onFinishInflate. parseRuntimeParam reads it to decide whether bit
     * 2 may be added to mBindType, so that only works after inflation has finished.
     */
    public boolean wtLoginIsSupportQuickLogin = false;

    /**
     * Built in initPageCbas as mPageCbas + "_dialog." and passed to the fingerprint and
     * quick-password dialogs. If mPageCbas is null, Java string concatenation yields
     * "null_dialog.".
     */
    public String mCbasDialogPrefix;

    public String mPageCbas;

    /**
     * Both constructors only delegate. The views are looked up later in onFinishInflate.
     */
    public WeiTuoBindingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoBindingPage(Context context) {
        super(context);
    }

    /**
     * initProtocalTheme first ties the button's look to the checkbox. The branches below then
     * override the text, and in the fingerprint, quick and binding modes they force the button
     * clickable again even when the checkbox is unchecked.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        initProtocalTheme();
        mBtnLogin.setText(R.string.fp_open);
        // The fingerprint flag is tested before the quick flag, so a value with both bits takes
        // the fingerprint layout.
        if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT) {
            // 登录成功后，打开指纹登录
            if (!AccountCheckManager.getInstance().supportsBinding(mCurrentAccount)) {
                // When the account cannot be bound, the consent row is hidden.
                // weituoAccountOperEvent checks this visibility, so the press then logs in without
                // verification.
                mProtocalLayout.setVisibility(View.GONE);
            } else {
                mProtocalLayout.setVisibility(View.VISIBLE);
                mBindingText.setText(R.string.open_fingerprint_login);
            }
            mBtnLogin.setText(com.evtanix.plat.android.R.string.wt_login);
            mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.red_btn_bg));
            mBtnLogin.setClickable(true);
        } else if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK) {
            // 登录成功后，打开快捷登录
            if (!AccountCheckManager.getInstance().supportsBinding(mCurrentAccount)) {
                mProtocalLayout.setVisibility(View.GONE);
            } else {
                mProtocalLayout.setVisibility(View.VISIBLE);
                mBindingText.setText(R.string.open_quick_login);
            }
            mBtnLogin.setText(com.evtanix.plat.android.R.string.wt_login);
            mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.red_btn_bg));
            mBtnLogin.setClickable(true);
        } else if (mSuccAction == ACTION_BINGDING_AND_LOGIN_ZHFX) {
            // This uses ==, so the rebind-and-ZHFX text appears only when that flag is the sole
            // bit set.
            mBtnLogin.setText(com.evtanix.plat.android.R.string.wtyk_weituo_rebind_and_zhfx);
        } else if ((mSuccAction & ACTION_BINDING) == ACTION_BINDING
                || (mSuccAction & ACTION_BINDING_WITHOUT_SAVE) == ACTION_BINDING_WITHOUT_SAVE) {
            // Pure binding modes hide the consent row entirely, and the button reads as "open".
            mProtocalLayout.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.fp_open);
            mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.red_btn_bg));
            mBtnLogin.setClickable(true);
        }
        // 如果重新设置了密码，重新验证登陆 流程
        if (hasSetQuickpwd) {
            // hasSetQuickpwd is raised by onPwdSetComplete while the setup page is in front.
            // Clearing it before retrying means the login is re-sent only once per completed
            // setup.
            hasSetQuickpwd = false;
            onWeituoLoginJiaoYi();
        }
        // Runs on every foreground pass, so mCbasDialogPrefix follows any change to mPageCbas made
        // before the page is shown.
        initPageCbas();
    }

    // 复选框的状态和背景图片的修改
    private void initProtocalTheme() {
        // Applies theme colours to the consent row and mirrors the checkbox state onto the login
        // button: checked gives the red drawable and makes it clickable, unchecked gives the grey
        // drawable and blocks clicks.
        int textColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.weituo_change_account_title);
        int btnLoginColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.global_bg);
        mProtocalLayout.setBackgroundColor(btnLoginColor);
        mBindingText.setTextColor(textColor);
        mCheckBtn.setTextColor(textColor);
        mCheckBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.check_background));
        if (null != mCheckBtn) {
            // 设置复选按钮的状态：
            if (mCheckBtn.isChecked()) {
                mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.red_btn_bg));
                mBtnLogin.setClickable(true);
            } else {
                mBtnLogin.setBackgroundResource(com.evtanix.plat.android.R.drawable.feedback_jump_btn_bg);
                mBtnLogin.setClickable(false);
            }
        }
    }

    /**
     * 模块初始化：
     */
    private void initProtocalView() {
        // The checkbox starts checked and cannot be clicked itself. Taps on the spacer view and
        // the binding text go to onClick, which toggles it, so both must be wired here.
        mProtocalLayout = findViewById(com.evtanix.plat.android.R.id.protocal_layout);
        mCheckBtn = (CheckedTextView) findViewById(com.evtanix.plat.android.R.id.radiobtn_protocal);
        if (null != mCheckBtn) {
            // 设置不可以点击
            mCheckBtn.setClickable(false);
            // 允许同意协议按钮被勾选
            mCheckBtn.setChecked(true);
        }
        View clickView = findViewById(com.evtanix.plat.android.R.id.radiobtn_protocal_space);
        if (clickView != null) {
            clickView.setOnClickListener(this);
        }
        mBindingText = (TextView) findViewById(com.evtanix.plat.android.R.id.tv_binding);
        mBindingText.setOnClickListener(this);
    }

    @Override
    public boolean isCanLogin() {

        // Login is blocked only when none of the four optional-binding flags is set and the
        // checkbox is missing or unchecked. For example, mSuccAction = ACTION_BINDING (4) with the
        // box unchecked gives false, while mSuccAction = 8 gives true whatever the box shows.
        boolean isCanLogin = true;
        // 其余登录方式下复选框必须勾选了才可
        if ((mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) != ACTION_LOGINWT_AND_CHOOSE_BINDING
                && (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) != ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK
                && (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) != ACTION_LOGINWT_AND_OPEN_FINGERPRINT
                && (mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) != ACTION_LOGINWT_AND_OPEN_QUICK
                && (null == mCheckBtn || !mCheckBtn.isChecked())) {
            // Reached only in modes where consent is required.
            isCanLogin = false;
        }
        return isCanLogin;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // The super call must run first because it fills mSuccAction, which every test below
        // reads. mCheckBtn must already exist from onFinishInflate.
        super.parseRuntimeParam(param);

        // 这些登录方式下复选框默认不勾选
        if ((mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) == ACTION_LOGINWT_AND_CHOOSE_BINDING
                || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) == ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK){
            // In these modes binding is opt-in, so consent starts unchecked.
            mCheckBtn.setChecked(false);
        }
        // 默认绑定的类型：1 指纹登录，2 快捷登录
        mBindType = !YKBindingAccountsManager.getInstance().isQuickLoginOpened() ? 1 : 2;
        // A non-zero extraFlags from LoginParams replaces the default. The hardware test below can
        // still override it.
        if(param != null && param.getValue() instanceof LoginParams){
            final int bindType = ((LoginParams)param.getValue()).extraFlags;
            if(bindType != 0){
                mBindType = bindType;
            }
        }
        // 不支持指纹登录
        if(!FingerprintUtil.getInstance().isFingerprintHardwareAvailable()){
            // 绑定类型改为快捷登录
            mBindType = 2;
        }else{
            // 普通登录可绑定快捷和指纹
            if(!YKBindingAccountsManager.getInstance().isQuickLoginOpened()){
                // 支持快捷登录
                if(wtLoginIsSupportQuickLogin){
                    // Example with fingerprint hardware present, quick login not opened,
                    // wtLoginIsSupportQuickLogin true and extraFlags 0: the default 1 becomes
                    // 1|2|1 = 3. With quick login opened and supported, 2|2 stays 2. Without
                    // fingerprint hardware the value is always 2.
                    mBindType |= 2;
                }
                mBindType |= 1;
            }
            // 快捷登录时可绑定快捷登录
            if(YKBindingAccountsManager.getInstance().isQuickLoginOpened()){
                // 支持快捷登录
                if(wtLoginIsSupportQuickLogin){
                    mBindType |= 2;
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initProtocalView();
        // This must be set before parseRuntimeParam uses it.
        wtLoginIsSupportQuickLogin = DeviceUtil2.wtSupportQuickLogin;
    }

    @Override
    public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo wtloginInfo) {
        Logger2.log("wt_login_", TAG + "handleReceiveData()");
        if (stuff instanceof StuffTextStruct) {
            if (ACTION_LOGINWT_AND_BINGING_SAVE != mSuccAction) {
                String dialogTitle = getResources().getString(com.evtanix.plat.android.R.string.notice);
                String content = ((StuffTextStruct) stuff).getContent();
                if (!TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(content)) {
                    showDialog(dialogTitle, content);
                }
            }
        }
    }

    @Override
    public void gotoPageAfterLogin(StuffResourceStruct stuffTableStruct, String transLoginId, boolean needKeepNonce) {
        Logger2.log("wt_login_", TAG + "gotoPageAfterLogin()");
        // This is checked before ACTION_LOGINWT_AND_BINGING_SAVE, so a value with both bits takes
        // this path. If mZHFXLoginCallBack is null, control falls through to the super call at the
        // end.
        if ((mSuccAction & ACTION_BINGDING_AND_LOGIN_ZHFX) == ACTION_BINGDING_AND_LOGIN_ZHFX) {

            if (mZHFXLoginCallBack != null) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets empty ids and a null info, and the page then goes back
                        // one frame. Both run posted to the view's queue.
                        mZHFXLoginCallBack.onWeituoLoginSuccess("", "", null);
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                });
                return;
            }
        } else if (((mSuccAction & ACTION_LOGINWT_AND_BINGING_SAVE)) == ACTION_LOGINWT_AND_BINGING_SAVE) {

            // The account is saved before binding. If the lookup cannot find it again, or
            // mCurrentAccount is null, binding is skipped and the trade first page is opened.
            WeituoAccountManager.getInstance().addAccount(mCurrentAccount);
            WeituoAccount2 account = mCurrentAccount == null ? null : WeituoAccountManager.getInstance().getAccountByAccountInfo(
                    mCurrentAccount.getAccount(), mCurrentAccount.getAccountType(), mCurrentAccount.getAccountNatureType());
            // 账号保存成功后发起绑定
            if (account == null) {
                gotoWeituoFirstPage();
            } else {
                weituoBindingRequest();
            }
            return;
        } else if ((mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) == ACTION_LOGINWT_AND_CHOOSE_BINDING
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK) {

            // Binding is requested only with consent ticked. Without it this is a plain login.
            if (mCheckBtn.isChecked()) {
                weituoBindingRequest();
            } else {
                super.gotoPageAfterLogin(stuffTableStruct, transLoginId, needKeepNonce);
            }
            return;
        } else if ((mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) == ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) {
            // With consent unticked, the JUMP_TO_WTNAVI bit chooses between the normal next page
            // and returning to the calling page.
            if (mCheckBtn.isChecked()) {
                weituoBindingRequest();
            } else {
                if ((mSuccAction & ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) == ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) {
                    // 登录成功后要跳转到交易账户
                    super.gotoPageAfterLogin(stuffTableStruct, transLoginId, needKeepNonce);
                } else {
                    // 未选中复选按钮：登录成功后要返回入口页面
                    super.handleBackAction();
                }
            }
            return;
        }

        super.gotoPageAfterLogin(stuffTableStruct, transLoginId, needKeepNonce);
    }

    @Override
    public void onWeituoBindingSuccess(String fundAccount, String netWorkId, WeituoLoginInfo loginInfo) {
        Logger2.log("wt_login_", TAG + "onWeituoBindingSuccess()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLER_BINDING_SUCC);
        }
    }

    @Override
    public void onWeituoBindingFaild(String errCode, String errInfo, WeituoLoginInfo wtloginInfo) {
        Logger2.log("wt_login_", TAG + "onWeituoBindingFaild()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLER_BINDING_FAIL);
        }
    }

    @Override
    public String getImeActionDoneLabel() {
        // The IME done key reads as sign-in for the save and choose-binding modes and uses the
        // binding label otherwise. The save test uses ==, so it must be the only bit set.
        String actionDone = getResources().getString(com.evtanix.plat.android.R.string.wtyk_weituo_login_bd_btnstr);
        if (mSuccAction == ACTION_LOGINWT_AND_BINGING_SAVE || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) == ACTION_LOGINWT_AND_CHOOSE_BINDING
                || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) == ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) {
            actionDone = getResources().getString(com.evtanix.plat.android.R.string.btn_signin_str);
        }
        return actionDone;
    }

    @Override
    public void weituoLoginRequest(WeituoAccount2 currentAccount, WeituoLoginInfo loginInfo, int token, int loginType) {
        // Nothing is sent, and mLastRequestTime is not updated, unless the account carries YYB
        // info. A null account is therefore a silent no-op.
        if (null != currentAccount && null != currentAccount.getWeituoYYBInfo()) {
            WeituoLoginManager.getInstance().requestLogin(weituoLoginStateListener, loginInfo, token, loginType, null);
            mLastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * 需要发起绑定
     */
    private void weituoBindingRequest() {
        // Binds only when both login info and mCurrentAccount exist. The request carries "devId="
        // followed by the binding device suid, the account's nature type as login type, its broker
        // and trade ids, and mBindType.
        WeituoLoginInfo loginInfo = createTransLoginInfo();
        if (loginInfo != null && null != mCurrentAccount) {
            String userInfo = "devId=" + YKBindingAccountsManager.getBindingDeviceSuid();
            int loginType = mCurrentAccount.getAccountNatureType(); // 用户登录时的股票账户类型
            mWeituoBindingClient = WeituoBindingManager.getInstance().startBinding(this, loginInfo, mCurrentAccount.getWeituoYYBInfo(), loginType, userInfo,
                    mCurrentAccount.getQsId(), mCurrentAccount.getWtId(),mBindType);
        }
    }

    /**
     * 根据当前用户登录的账户类型跳转首页
     */
    private void gotoFirstPage() {
        // Account nature types 2 and 6 go to the margin (RZRQ) first page, and all others go to
        // the ordinary trade first page.
        if (null != mCurrentAccount && (mCurrentAccount.getAccountNatureType() == 2 || mCurrentAccount.getAccountNatureType() == 6)) {
            gotoRzrqFirstPage();
        } else {
            gotoWeituoFirstPage();
        }
    }

    @Override
    public void onRemove() {
        // Passing null removes every pending message and callback. Nulling the handler makes later
        // binding callbacks skip sending.
        if (null != mHandler) {
            // 在消息队列去掉还未执行到的回调
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        WeituoBindingManager.getInstance().clearBinding(mWeituoBindingClient);
        mWeituoBindingClient = null;
        // 非快捷登录时清空原账号
        if (!YKBindingAccountsManager.getInstance().isQuickLoginOpened() && ((mSuccAction & ACTION_BINDING_WITHOUT_SAVE) != ACTION_BINDING_WITHOUT_SAVE || (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT)) {
            // Cleared when quick login is off, unless the mode is binding-without-save without the
            // fingerprint flag. For example, 256 alone keeps the origin account, while 256|512
            // clears it.
            YKBindingAccountsManager.getInstance().setOriginAccount("");
        }
    }

    /**
     * 处理绑定回调成功的结果
     */
    private void handleBindingSucc() {
        // First records the binding for the listed modes, then navigates.
        // ACTION_BINDING_WITHOUT_SAVE alone (256) is not listed, so it skips the toast and save
        // and ends in the final back action.
        Logger2.log("wt_login_", TAG + "handleBindingSucc()");
        if (ACTION_LOGINWT_AND_BINGING_SAVE == mSuccAction
                || ACTION_BINGDING_AND_LOGIN_ZHFX == mSuccAction
                || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) == ACTION_LOGINWT_AND_CHOOSE_BINDING
                || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) == ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK
                || (mSuccAction & ACTION_BINDING) == ACTION_BINDING
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT
                || (mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // The toast is posted so it shows after the current message completes.
                    ToastUtil.makeText(getContext(), getResources().getString(com.evtanix.plat.android.R.string.bind_account_complete_toast_tip), 2000, 0).show();
                }
            });
            YKBindingAccountsManager.getInstance().saveBindings(MiddlewareProxy.getUserId(), true, isBindFingerprint());
        }
        // 绑定成功后跳转首页
        if (ACTION_LOGINWT_AND_BINGING_SAVE == mSuccAction || (mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING) == ACTION_LOGINWT_AND_CHOOSE_BINDING) {
            // When the login was entered from the assets page, it simply goes back one frame and
            // skips the first-page jump.
            if (AbstractWeituoLogin.jumpToMyTradeCaptialPage) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                });
                return;// 从我的/资产页面跳进的登录
            }

            if ((mSuccAction & ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI) != ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI) {
                // With the RZRQ navigation bit set, no first-page jump happens here.
                gotoFirstPage();
            }

        } else if (ACTION_BINGDING_AND_LOGIN_ZHFX == mSuccAction && null != mZHFXLoginCallBack) {
            // In the ZHFX case a second login request is sent after binding, with token 0, using
            // the account's nature type or 1 when there is no account.
            WeituoLoginInfo loginInfo = createTransLoginInfo();
            if (loginInfo != null) {
                int loginType = 1; // 用户登录时的股票账户类型
                if (mCurrentAccount != null) {
                    loginType = mCurrentAccount.getAccountNatureType(); // 用户登录时的股票账户类型
                }
                weituoLoginRequest(mCurrentAccount, loginInfo, 0, loginType);
            }
        } else if ((mSuccAction & ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) == ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK) {
            // With JUMP_TO_WTNAVI the page stays where it is. Otherwise it returns to the entry
            // page.
            if ((mSuccAction & ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) == ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) {
                return;
            } else {
                super.handleBackAction();
            }
        } else if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT) {
            gotoFirstPage();
        } else if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK) {
            gotoFirstPage();
        } else {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public void handleBackAction() {
        // The ZHFX caller is told of the cancel before the normal back handling, so it is not left
        // waiting.
        if (mZHFXLoginCallBack != null) {
            mZHFXLoginCallBack.loginCancel();
        }
        super.handleBackAction();
    }


    /**
     * 处理绑定回调失败的结果
     */
    private void handleBindingFail() {
        // Only the save mode reacts to a failure, by opening a first page anyway. Unlike
        // gotoFirstPage, only nature type 2 counts as margin here, so type 6 opens the trade page.
        Logger2.log("wt_login_", TAG + "handleBindingFail()");
        if (ACTION_LOGINWT_AND_BINGING_SAVE == mSuccAction) {
            if (null != mCurrentAccount && mCurrentAccount.getAccountNatureType() == 2) {
                gotoRzrqFirstPage();
            } else {
                gotoWeituoFirstPage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the spacer and the text toggle the same checkbox. Unchecking disables the button
        // only in modes where binding is mandatory. In the fingerprint and quick modes it stays
        // clickable and its label switches to plain login.
        int id = view.getId();
        if (id == com.evtanix.plat.android.R.id.radiobtn_protocal_space || id == com.evtanix.plat.android.R.id.tv_binding) {
            mCheckBtn.toggle();
            if (mCheckBtn.isChecked()) {
                mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.red_btn_bg));
                mBtnLogin.setClickable(true);
            } else {

                if (((mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) != ACTION_LOGINWT_AND_OPEN_FINGERPRINT) && ((mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) != ACTION_LOGINWT_AND_OPEN_QUICK)) {
                    mBtnLogin.setBackgroundResource(com.evtanix.plat.android.R.drawable.feedback_jump_btn_bg);
                    mBtnLogin.setClickable(false);
                } else {
                    mBtnLogin.setText(com.evtanix.plat.android.R.string.wt_login);
                }
            }
        }
    }

    @Override
    public void setCtrlVisible(Object value) {
        // Only String values are handled. A non-numeric string throws NumberFormatException, which
        // is caught and logged, leaving the common-password field as already set.
        try {
            if (value instanceof String) {
                int ctrtype = Integer.parseInt((String) value);
                // 交易密码显示与隐藏
                if (this.getContext().getResources().getBoolean(com.evtanix.plat.android.R.bool.wt_bindingpage_hide_commonpwd)) {
                    hideCommPwd();
                }
                // Every case hides the dynamic-password field. Only the IME option passed on
                // differs: 1, 2, or 3 for any other number.
                switch (ctrtype) {
                    case 1:
                        hideDynamicPwd();
                        setEditTextIMEOption(1);
                        break;
                    case 2:
                        hideDynamicPwd();
                        setEditTextIMEOption(2);
                        break;
                    default:
                        // 默认隐藏动态密码栏
                        hideDynamicPwd();
                        setEditTextIMEOption(3);
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onPwdSetComplete() {
        // Called by the setup page, which received this page as "quick_pwd_listener". The retry
        // happens in onForeground when this page returns.
        hasSetQuickpwd = true;
    }

    @Override
    public void weituoAccountOperEvent() {
        // Fingerprint mode with consent visible and ticked logs in only once
        // checkBindFingerprintCondition returns true. A false result means a dialog or setup page
        // has been opened, and its listener continues the chain.
        if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT) == ACTION_LOGINWT_AND_OPEN_FINGERPRINT) {
            // 已经绑定，需要校验指纹密码
            if (mProtocalLayout.getVisibility() == View.VISIBLE && mCheckBtn.isChecked()) {
                // 检验已经绑定的指纹登录
                boolean hasBeenCheck = checkBindFingerprintCondition();
                // This passes only after fingerprint and quick password are both verified, or
                // after fingerprint when a protect password is already stored.
                if (hasBeenCheck) {
                    onWeituoLoginJiaoYi();
                }
            } else {// 没有绑定
                onWeituoLoginJiaoYi();
            }
            return;
        } else if ((mSuccAction & ACTION_LOGINWT_AND_OPEN_QUICK) == ACTION_LOGINWT_AND_OPEN_QUICK) {
            // 已经绑定，需要校验快捷密码
            if (mProtocalLayout.getVisibility() == View.VISIBLE && mCheckBtn.isChecked()
                    && YKBindingAccountsManager.getInstance().isQuickLoginOpened()
                    && !hasCheckedQuickpwd) {
                // hasCheckedQuickpwd stops the dialog from showing again after a correct entry.
                // mQuickPwdListener sends the login itself.
                YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(), mQuickPwdListener,
                       "", mCbasDialogPrefix,false);
                return;
            }
            onWeituoLoginJiaoYi();
            return;
        } else if ((mSuccAction & ACTION_LOGINWT_AND_BINGING_SAVE) == ACTION_LOGINWT_AND_BINGING_SAVE) {
            // 当前用户已开启快捷登录，先校验快捷密码
            if (YKBindingAccountsManager.getInstance().isQuickLoginOpened() && !TextUtils.isEmpty(YKBindingAccountsManager
                    .getInstance().getProtectPwd())) {
                // A correct password is stored for the current user before login. Removing the key
                // sends the user to the normal login frame, and closing the dialog does nothing.
                YKBindingAccountsManager.getInstance().showProtectPwdDialog(getContext(), new BindPwdInputListener() {
                    @Override
                    public void onInputRightPwd(String bindPwd) {
                        YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), bindPwd);
                        onWeituoLoginJiaoYi();
                    }

                    @Override
                    public void onRemoveBindPwdKey() {
                        gotoNormalLoginPage();
                    }

                    @Override
                    public void onCloseDialog(boolean isBtnClick) {
                    }
                });
            } else {
                onWeituoLoginJiaoYi();
            }
        } else {
            // Any other mode, including ACTION_BINDING and 0, binds straight away without a new
            // login.
            weituoBindingRequest();
        }
    }

    /**
     * 交易账户登录：
     */
    private void onWeituoLoginJiaoYi() {
        // 交易登录
        WeituoLoginInfo loginInfo = createTransLoginInfo();
        // Nothing is sent if no login info can be built. With a null account, weituoLoginRequest
        // also does nothing, so the fallback type 1 never reaches the server.
        if (loginInfo != null) {
            int loginType = 1; // 用户登录时的股票账户类型
            if (mCurrentAccount != null) {
                loginType = mCurrentAccount.getAccountNatureType(); // 用户登录时的股票账户类型
            }
            weituoLoginRequest(mCurrentAccount, loginInfo, 0, loginType);
        }
    }

    /**
     * Shared by the quick-password dialogs. A correct entry records verification, stores the
     * password and logs in. Removing the key hides the consent row, so the next press logs in
     * without binding.
     */
    public BindPwdInputListener mQuickPwdListener = new BindPwdInputListener() {
        @Override
        public void onInputRightPwd(String bindPwd) {
            hasCheckedQuickpwd = true;
            YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), bindPwd);
            onWeituoLoginJiaoYi();
        }

        @Override
        public void onCloseDialog(boolean isBtnClick) {
        }

        @Override
        public void onRemoveBindPwdKey() {
            mProtocalLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 检查绑定指纹条件
     * @return 条件满足时返回true
     */
    private boolean checkBindFingerprintCondition() {
        // 支持指纹开启
        if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable()) {
            // 指纹已经录入
            if (FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                // 指纹尚未校验
                if (!hasCheckedFingerprint) {
                    // 校验指纹
                    YKBindingAccountsManager.getInstance().showFingerprintCheckWithText(getContext(), mFingerprintCheckListener,mCbasDialogPrefix);
                } else if (!YKBindingAccountsManager.getInstance().isQuickLoginOpened()
                        && TextUtils.isEmpty(YKBindingAccountsManager.getInstance().getProtectPwd())) {
                    // 当前用户未开启快捷登录。
                    gotoSetQuickPwdPage();
                } else if ((YKBindingAccountsManager.getInstance().isQuickLoginOpened())
                        && !hasCheckedQuickpwd) {
                    // Each non-true branch opens a fingerprint check, a setup page, a password
                    // dialog or a status dialog, and returns false. The caller relies on those
                    // dialogs' listeners to resume the login.
                    YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(), mQuickPwdListener,"",mCbasDialogPrefix,false);
                } else {
                    // True means fingerprint is verified and either quick login is open with its
                    // password verified, or quick login is off but a protect password is stored.
                    return true;
                }
            } else {//未录入指纹
                // The same "no fingerprint to bind" dialog is shown both when none is enrolled and
                // when the hardware is unavailable.
                FingerprintUtil.getInstance().showFingerprintStatusDialog(1,getContext(), R.string.fp_no_fingerprint_to_bind,true,null);
            }
        }else{//不支持指纹
            FingerprintUtil.getInstance().showFingerprintStatusDialog(1,getContext(), R.string.fp_no_fingerprint_to_bind,true,null);
        }
        return false;
    }

    /**
     * After a successful scan, the flag is set so later passes skip the scan. Without quick login
     * or a stored protect password, the user is sent to set one up; otherwise the quick-password
     * dialog continues the flow.
     */
    public FingerprintCheckCallback mFingerprintCheckListener = new BaseFingerprintCheckListener() {

        @Override
        public void onFingerprintCheckSuccess(CheckFingerprintDialog dialog) {
            hasCheckedFingerprint = true;
            if (!YKBindingAccountsManager.getInstance().isQuickLoginOpened()
                    && TextUtils.isEmpty(YKBindingAccountsManager.getInstance().getProtectPwd())) {// 当前用户未开启快捷登录。
                gotoSetQuickPwdPage();
            } else {
                YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(), mQuickPwdListener,"",mCbasDialogPrefix,false);
            }
        }
    };

    /**
     * Opens the setup frame with this page registered as the completion listener, along with the
     * current account. onPwdSetComplete and onForeground then resume the login.
     */
    private void gotoSetQuickPwdPage() {
        isNeedResetPWDOnbackground = false;
        EQAction submitAction = new EQGotoFrameAction(1, 2669);
        RuntimeParam param = new RuntimeParam(25, Integer.valueOf(7));
        param.putExtraKeyValue("quick_pwd_listener", this);// 设置完密码后的接口，重新请求交易登录
        param.putExtraKeyValue("account",mCurrentAccount);
        submitAction.setParam(param);
        MiddlewareProxy.executorAction(submitAction);
    }

    /**
     * Used when the protect-password key is removed during the save flow.
     */
    private void gotoNormalLoginPage() {
        // 跳转到原始登录页
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2602);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Must run before any dialog uses mCbasDialogPrefix. onForeground calls it each time.
     */
    private void initPageCbas(){
        mCbasDialogPrefix = mPageCbas +"_dialog.";
    }

    /**
     * Tells saveBindings whether a fingerprint binding was made. For example, mSuccAction =
     * ACTION_BINDING (4) with mBindType 3 gives true, with mBindType 2 gives false, and the
     * fingerprint flag alone always gives true.
     */
    private boolean isBindFingerprint(){
        if (ACTION_LOGINWT_AND_OPEN_FINGERPRINT == (mSuccAction & ACTION_LOGINWT_AND_OPEN_FINGERPRINT)) {
            return true;
        } else if (ACTION_BINDING == (ACTION_BINDING & mSuccAction)
                && 1 == (mBindType & 1)) {
            return true;
        }
        return false;
    }
}
