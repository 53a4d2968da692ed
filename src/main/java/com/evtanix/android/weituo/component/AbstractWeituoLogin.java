/*
 * Drives the trading-account login screen. Subclasses supply the widgets and input checks, while
 * this base class builds login requests, spaces out login attempts, asks for the branch (yyb) list
 * and turns middleware replies into screen updates and page jumps. Replies come in through
 * handleCtrlStruct, handleResStruct and handleTextStruct. The ctrl reply fills the branch and
 * account-type lists and sets mAccountNatureType, and that value later chooses the credit path (2)
 * or the ordinary path (1). Flags such as isHqLoginStarted, dialoging, isquit and isNeedLogout
 * carry state between these callbacks and the dialogs posted to the UI thread, and every page
 * change goes through an EQGotoFrameAction passed to MiddlewareProxy.executorAction.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.SequenceManagedDialog;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoYYBInfoManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import unnamed.DialogBuilder;
import unnamed.WeituoLoginManager;
import unnamed.AccountUtil;
import unnamed.AppLogger;
import unnamed.WeituoYYBInfo;
import unnamed.ClientMode;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.ResponseParser;
import unnamed.DialogFactory2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.DeviceUtil2;
import unnamed.MoniResponse;
import unnamed.ToastUtil;
import unnamed.BindPhoneResponse;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceHelper;
import unnamed.StatisticsUtil;
import unnamed.WebViewUtils;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.WeituoAccountListener;
import unnamed.LoginStateChangedListener;
import unnamed.WtFlagManager;
import unnamed.RequestThrottle;

/**
 * 委托登录界面的抽象基类
 */
public abstract class AbstractWeituoLogin extends RelativeLayout
        implements WeituoAccountListener, IPOremindManager.IpoRemindCallback {
    /**
     * Log tag, also used for the warning that handleTextStruct writes for every text reply.
     */
    public static final String TAG = "AbstractWeituoLogin";
    public static final String PWD_CHECK_RIGHT = "0";
    public static final String PWD_CHECK_WRONG = "-1";

    /**
     * Message what sent to uiHandler to ask the view to query the branch list again; arg1 carries
     * the branch index to select, 0 from requestCacheYYBList or the saved index from
     * handleCtrlStruct.
     */
    public static final int QUERY_YYB_INDEX = 5;
    /**
     * Sent to uiHandler by handleTextStruct for text id 3115, right after weituoLogout clears the
     * login state.
     */
    public static final int HANDLE_SEND_REQUEST = 6;
    public static final int HANDLE_VERIFY_DYNAMIC_PASS = 7;
    /**
     * Minimum spacing in milliseconds that isCanSendLoginRequest enforces between two login
     * requests sent through the throttled loginWeiTuo overload.
     */
    public static final long LOGIN_REQUEST_GAP = 5000;
    /**
     * Frame and page ids for the bound-phone query sent by requestBindMobile; handleResStruct
     * reports its resource reply with the same pair.
     */
    public static final int QUERY_BIND_MOBILE_FRAMEID = 2016;
    public static final int QUERY_BIND_MOBILE_PAGEID = 1002;

    public Context mContext;
    public boolean isNotJiaoyiTabFirstpage;
    /**
     * Receiver registered by getInstanceid each time a request needs an instance id, so replies
     * can be routed back to this view.
     */
    public DataReceiver mClient;

    /**
     * When set, getHandleWeituoYYBInfo takes the current branch from here in preference to
     * mCurrentAccount; handleResStruct feeds it branch details from a wlh_query_yyb reply.
     */
    public WeituoYYBInfoManager weituoInfoManager;
    /**
     * Account currently being logged in, set through setCurrentAccount; buildWeituoLoginInfo reads
     * its position-sync flag and getHandleWeituoYYBInfo falls back to its branch.
     */
    public WeituoAccount2 mCurrentAccount;
    public static boolean jumpToMyTradeCaptialPage = false;

    public IPOremindManager mIPOremindManager;
    public EQGotoFrameAction mGotoAction;

    // 1：普通账户 2：信用账户
    public int mAccountNatureType = 1;
    public static final int WHAT_UPDATE_EDITTEXT = 1;

    /**
     * Time of the last login request that was actually sent; starting at 0 lets the first attempt
     * through at once.
     */
    public long mLastRequestTime = 0;

    public boolean mCheckAccount = false;
    public LoginStateChangedListener onLoginStateChangedListener;
    /**
     * Branch names shown by the view; when still null, handleCtrlStruct uses the ctrl count as the
     * list size instead.
     */
    public String[] mStrsYYB = null;
    /**
     * Trimmed branch codes, filled only in credit mode and also pushed to the runtime data
     * manager.
     */
    public String[] mStrsYYBCode;
    /**
     * Unsplit account-type text from ctrl 36610, kept as received before it is split into prefixes
     * and names.
     */
    public String mStrsAccountTypeRaw = null;

    /**
     * Set when text 3053 arrives for an ordinary account, in place of opening the
     * reserved-information dialog.
     */
    public boolean forceSZYLXX = false;

    /**
     * Title shown on the server notice dialog built by showEmergyDialog.
     */
    public final String title = "公告";

    /**
     * UI handler the subclass must assign before requestCacheYYBList, handleCtrlStruct or
     * handleTextStruct post to it.
     */
    public Handler uiHandler;

    /**
     * Starts true; showYLXXDialog sets it false once valid reserved information is sent, so the
     * dialog's dismiss listener does not log the user out.
     */
    public boolean isquit = true;

    /**
     * Title of the clearing-time tip shown for text 3055, taken from the reply caption when
     * present, else from resources.
     */
    public String clearingTipTitle;

    /**
     * handleResStruct sets this false on login success; the next weituoLogout call then only sets
     * it back to true and leaves the login state untouched.
     */
    public boolean isNeedLogout = true;

    /**
     * When non-zero, gotoWeituoFirstPage opens this page id in place of mGotoAction or the default
     * first page.
     */
    public int directGotoFrameId = 0;

    public AbstractWeituoLogin(Context context) {
        this(context, null);
    }

    public AbstractWeituoLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 预留信息中不能包含 # | * & ￥
     */
    private boolean checkYLXX(String ylxx) {
        boolean result = true;
        if (ylxx.contains("#") || ylxx.contains("|") || ylxx.contains("*") || ylxx.contains("&")
                || ylxx.contains("￥")) {
            result = false;
        }

        return result;
    }

    /**
     * Sends an empty-bodied request straight away rather than through the buffer; the
     * reserved-information dialog calls it when it closes without a valid submission.
     */
    public void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720,
                "");
    }

    public void gotoNoAccountPage() {
        // Opens frame 2601 off the UI thread.
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 2601);
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * 登录成功后跳转：融资融券首页或委托首页
     */
    public void gotoPageAfterLogin(StuffResourceStruct inputData, String s, boolean fromEmpty) {

        // fromEmpty true goes to the margin-trading first page and ignores inputData; otherwise
        // inputData is checked before the trading home page.
        if (fromEmpty) {
            gotoRzrqFirstPage();
        } else {
            gotoWeituoHost(inputData);
        }
    }

    public void gotoWeituoHost(StuffResourceStruct inputData) {
        // A missing reply or an empty buffer counts as a failed login: a failure dialog is shown,
        // the exception is recorded, and the saved auto-relogin data and time are cleared so they
        // are not reused.
        if (inputData == null || inputData.getBuffer() == null) {
            showLoginFialedDialog(
                    getContext().getResources().getString(R.string.system_info),
                    getContext().getResources().getString(R.string.weituo_notice));
            MiddlewareProxy.recordWeituoException(4, -1);
            TransAutoReloginManager.getInstance(getContext()).setLastTransLoginData(null);
            TransAutoReloginManager.getInstance(getContext()).setLastTransLoginTime(0);
            return;
        }
        gotoWeituoHost();
    }

    /**
     * Unchecked jump used by the dismiss listener, handleCtrlStruct and handleTextStruct once no
     * reply buffer needs checking.
     */
    private void gotoWeituoHost() {
        gotoWeituoFirstPage();
    }

    public int getInstanceid() {
        // Registers mClient again on each call and returns the new id; on QueueFullException the
        // result stays -1 and callers pass that value on unchanged.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(mClient);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    public abstract void initView();

    public abstract void loginThs(int loginAction);

    public abstract boolean checkLoginPrameter();

    public void loginWeiTuo(WeituoLoginManager.WeituoLoginStateListener wtLoginStateListener,
                            WeituoLoginInfo info, int requestRzrq, int sortOrder) {
        // A null info is ignored; otherwise the branch comes from weituoInfoManager, so that
        // manager must be set before this overload is used.
        if (info == null) {
            return;
        }
        WeituoLoginManager.getInstance().login(wtLoginStateListener, info, requestRzrq, sortOrder,
                weituoInfoManager.getCurrentYyb());
    }

    public void loginWeiTuo(WeituoLoginManager.WeituoLoginStateListener wtLoginStateListener,
                            WeituoLoginInfo info, int requestRzrq, int sortOrder, WeituoYYBInfo yybInfo) {
        // Same as above, but with the caller's branch and no null check on info.
        WeituoLoginManager.getInstance().login(wtLoginStateListener, info, requestRzrq, sortOrder,
                yybInfo);
    }

    public void loginWeiTuo(WeituoAccount2 account, WeituoLoginManager.WeituoLoginStateListener wtLoginStateListener,
                            WeituoLoginInfo info, int requestRzrq, int sortOrder) {
        // Attempts within LOGIN_REQUEST_GAP of the last sent request are dropped silently.
        if (!isCanSendLoginRequest())
            return;

        // Only an account that has branch info, paired with a non-null info, is sent; only then is
        // mLastRequestTime moved forward, so rejected calls do not extend the wait.
        if (account != null && account.getWeituoYYBInfo() != null && info != null) {
            loginWeiTuo(wtLoginStateListener, info, requestRzrq, sortOrder);
            mLastRequestTime = System.currentTimeMillis();

            // The previously logged-in account is marked logged out as soon as the new request
            // goes out, without waiting for the reply.
            if (WeituoAccountManager.getInstance().getLastLoginAccount() != null) {
                WeituoAccountManager.getInstance().getLastLoginAccount().setLoginStatus(false);
            }
        }
    }

    /**
     * 两次登录请求之间至少间隔 LOGIN_REQUEST_GAP 毫秒
     */
    private boolean isCanSendLoginRequest() {
        // With the last request at 1000 ms, a call at 5999 ms gives 4999 and is refused, while a
        // call at 6000 ms gives 5000 and passes.
        return System.currentTimeMillis() - mLastRequestTime >= LOGIN_REQUEST_GAP;
    }

    /**
     * 构造委托登陆需要使用的WeituoLoginInfo对象
     * 
     * @param yybcode
     *        营业部代码
     * @param account
     *        帐号
     * @param pwd
     *        交易密码
     * @param sortOrder
     *        帐号排序值
     * @param isSynCc
     *        是否同步持仓
     * @param yybRegisterName
     *        营业部名称
     * @param data
     *        帐号的附加信息
     */
    public WeituoLoginInfo buildWeituoLoginInfo(String yybcode, int ctrlvalue, int termstype,
            String amac, String account, String pwd, int sortOrder, boolean isSynCc, String yybRegisterName, String data) {
        // Returns null when the encoded branch info is empty, for example when
        // getHandleWeituoYYBInfo finds no branch; callers such as loginWeiTuo then do nothing.
        String yybinfo = WeituoLoginInfo.encodeYybInfo(getHandleWeituoYYBInfo());
        WeituoLoginInfo info = null;
        if (!TextUtils.isEmpty(yybinfo)) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            // Clears the runtime manager's moni account before a real login info object is built.
            if (runtimeDataManager != null)
                runtimeDataManager.setMoniAccount(null);
            String ctrlvalue_ = ctrlvalue + "";
            String termstype_ = termstype + "";
            // With no current account, synccNeedToDownload defaults to false.
            boolean synccNeedToDownload = mCurrentAccount == null ? false : mCurrentAccount
                    .isSynccc();
            info = new WeituoLoginInfo(account, pwd, yybcode, ctrlvalue_, termstype_, amac,
                    yybinfo, null, isSynCc, "1", synccNeedToDownload);
            info.sortOrder = sortOrder;
            info.yybRegisterName = yybRegisterName;
            info.data = data;
        }
        return info;
    }

    /**
     * 构造委托登陆需要使用的WeituoLoginInfo对象
     * 
     * @param yybcode
     *        营业部代码
     * @param account
     *        帐号
     * @param pwd
     *        交易密码
     * @param sortOrder
     *        帐号排序值
     * @param isSynCc
     *        是否同步持仓
     */
    public WeituoLoginInfo buildWeituoLoginInfo(String yybcode, int ctrlvalue, int termstype, String amac, String account, String pwd, int sortOrder, boolean isSynCc) {
        // Shorter form that passes empty strings for the branch registration name and the extra
        // account data.
        return buildWeituoLoginInfo(yybcode, ctrlvalue, termstype, amac, account, pwd, sortOrder, isSynCc, "", "");
    }

    /**
     * Opens frame 2647 with the string parameter "xyyyb"; gotoRzrqFirstPage opens the same frame
     * with RuntimeParam 57 instead.
     */
    public void goXyPage() {
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2647);
        EQGotoParam gotoParam = new EQGotoParam(0, "xyyyb");
        gotoAction.setRuningInUIThread(false);
        gotoAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(gotoAction);
    }

    public void gotoRzrqFirstPage() {
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2647);
        RuntimeParam param = new RuntimeParam(57, Boolean.valueOf(true));
        gotoAction.setParam(param);
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * 进入委托首页
     */
    public void gotoWeituoFirstPage() {
        // Resets the client mode and the bound-account network client before the login state is
        // checked, so these resets happen even when no jump follows.
        ClientMode.resetMode();
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        // setLoginState returns true when the user is already logged in, which ends the call here
        // with no jump, IPO reminder or risk check.
        if (setLoginState())
            return;

        EQGotoFrameAction gotoAction = FrameIdProvider.buildFrameAction(null);
        RuntimeParam param = null;
        // Parameter priority: directGotoFrameId, then the pending mGotoAction, then RuntimeParam
        // 57 set to true as the default.
        if (directGotoFrameId != 0) {
            int pageid = directGotoFrameId;
            param = new RuntimeParam(5, pageid);
        } else if (mGotoAction != null) {
            param = new RuntimeParam(53, mGotoAction);
        } else {
            param = new RuntimeParam(57, Boolean.valueOf(true));
        }
        // A value of 10000 turns a feature switch on; the IPO reminder takes precedence, and the
        // risk check only runs when the reminder switch is off and the account is not disabled.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ipo_remind_when_login", 0) == 10000) {
            mIPOremindManager = new IPOremindManager();
            mIPOremindManager.startRemind(false, this);
        } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info", 0) == 10000) {
            if (!AccountUtil.isAccountDisabled()) {
                RiskManager.getInstance().requestGlobalCheck();
            }
        }
        gotoAction.setParam(param);
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    public void gotoXYHost(String emergyNotice) {
        // Credit-account login path: resets the mode and the client, clears the safety message,
        // and marks both the credit and the general login state as logged in before any jump.
        ClientMode.resetMode();

        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        dataManager.getBindLoginAccountNetworkClient().resetClient();
        ((HexinApplication) getContext().getApplicationContext()).setSaftyMsg(null);
        dataManager.setRzrqXYLoginState(true);
        dataManager.setLoginState(true);
        dataManager.setResertJiaoYTab(false);
        // Same precedence as on the ordinary path, but checked against the credit-login risk
        // switch.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ipo_remind_when_login", 0) == 10000) {
            mIPOremindManager = new IPOremindManager();
            mIPOremindManager.startRemind(true, this);
        } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info_xylogin", 0) == 10000) {
            if (!AccountUtil.isAccountDisabled()) {
                RiskManager.getInstance().requestGlobalCheck();
            }
        }

        int mHyzqFunction = MiddlewareProxy.getFunctionManager().getFunctionValue("dynmatic_weituo_rzrq_firstpage_is_support_hyzq_tips", 0);
        // The contract-extension check runs only when the margin risk switch is 0 and the tips
        // switch is 10000.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info_rzrq", 0) == 0
                && mHyzqFunction == 10000) {
            RiskManager.getInstance().requestCheck("rzrqhyzq");
        }


        goXyPage();
        // An empty or null notice opens no dialog; otherwise it is shown after the jump has been
        // queued.
        if (!TextUtils.isEmpty(emergyNotice)) {
            showEmergyDialog(emergyNotice);
        }
    }

    @Override
    public void onFinishInflate() {
        // mContext is set before initView so subclasses can use it while building their widgets.
        super.onFinishInflate();
        mContext = getContext();
        initView();
        WtFlagManager wtFlagManager = WeituoAccountManager.getInstance().getWtFlagManager();
        if (wtFlagManager != null) {
            wtFlagManager.refresh();
        }
    }

    public boolean isHqLoginStarted = false;
    public boolean isJumpHqLogin = false;
    public boolean isSaveFingerprint = false;

    // 用户信息为空或为临时用户时打开行情登录
    public boolean isNeedLogin(UserInfo userInfo) {
        boolean result = false;
        if (userInfo == null || userInfo.isMtUser()) {
            if (!isHqLoginStarted) {
                isHqLoginStarted = true;
                isJumpHqLogin = true;
                MiddlewareProxy.executorAction(new EQGotoActivityAction(
                        1, 0, false));
            }
            result = true;
        }
        return result;
    }

    /**
     * 设置当前操作的账户，如果不设置，则为空
     */
    public void setCurrentAccount(WeituoAccount2 currentAccount) {
        this.mCurrentAccount = currentAccount;
        if (mCurrentAccount != null) {
            mAccountNatureType = mCurrentAccount.getAccountNatureType();
        }
    }

    /**
     * 帐号类型列表：每项首字符为前缀，其余为帐号名称
     */
    public static class MirrorAccount {
        /**
         * Index i of prefixes and accounts comes from the same input entry.
         */
        public String[] prefixes;
        public String[] accounts;
    }

    /**
     * 拆分出每项的前缀和帐号名称
     */
    private MirrorAccount getMirrorAccountArray(String[] accountNames) {
        MirrorAccount result = null;
        if (accountNames != null && accountNames.length > 0) {
            result = new MirrorAccount();
            result.accounts = new String[accountNames.length];
            result.prefixes = new String[accountNames.length];
            for (int i = 0; i < accountNames.length; i++) {
                String string = accountNames[i];
                if (string != null && string.length() > 1) {
                    result.accounts[i] = string.substring(1);
                    result.prefixes[i] = string.substring(0, 1);
                }
            }
        }

        return result;
    }

    public int getYybIndex() {
        // All indexes live in the "weituo_login_index" preferences and default to 0; only the
        // general branch index and the account-type index are read back here.
        return SharedPrefUtils.getInt(getContext(), "weituo_login_index",
                "_key_wt_yyb_index", 0);
    }

    public int getAccountTypeIndex() {
        return SharedPrefUtils.getInt(getContext(), "weituo_login_index",
                "_key_wt_account_type_index", 0);
    }

    public void saveYybIndex(int index) {
        SharedPrefUtils.saveInt(getContext(), "weituo_login_index",
                "_key_wt_yyb_index", index);
    }

    public void savePTYybIndex(int index) {
        SharedPrefUtils.saveInt(getContext(), "weituo_login_index",
                "_key_wt_pt_yyb_index", index);
    }

    public void saveXYYybIndex(int index) {
        SharedPrefUtils.saveInt(getContext(), "weituo_login_index",
                "_key_wt_xy_yyb_index", index);
    }

    public void saveAccountTypeIndex(int index) {
        SharedPrefUtils.saveInt(getContext(), "weituo_login_index",
                "_key_wt_account_type_index", index);
    }

    /**
     * Margin step-two accounts key by their own account number, all others by the user id; for
     * example prefix "k_" with account "123" gives "k_123".
     */
    public String getSpKey(String prefix, WeituoAccount2 account) {
        if (account instanceof AccountRZRQStepTwo) {
            return prefix + account.getAccount();
        }
        return prefix + MiddlewareProxy.getUserId();
    }

    public boolean isXYyyb() {
        return (mAccountNatureType == 2);
    }

    /**
     * True while the go-to-host dialog or the reserved-information dialog is open;
     * handleTextStruct checks it so text 3053 does not open a second reserved-information dialog.
     */
    public boolean dialoging = false;

    /**
     * When weituoInfoManager exists its current branch is returned, even if that branch is null;
     * the account's branch is used only when the manager is absent.
     */
    public WeituoYYBInfo getHandleWeituoYYBInfo() {
        WeituoYYBInfo weituoYybInfo = null;
        if (weituoInfoManager != null) {
            weituoYybInfo = weituoInfoManager.getCurrentYyb();
        } else if (mCurrentAccount != null) {
            weituoYybInfo = mCurrentAccount.getWeituoYYBInfo();
        }
        return weituoYybInfo;
    }

    /**
     * Counts requestDecision calls; for a temporary user, odd counts start quote login and even
     * counts request the branch list.
     */
    public int count = 0;
    public boolean isgoToUserLogin = true;
    public boolean isgoToUserLoginNext = true;
    public boolean isHqLoginCloseable = false;
    /**
     * Starts false; handleCtrlStruct turns it off after it asks the view once to requery with the
     * saved branch index.
     */
    public boolean isNotQueriedYyb;

    /**
     * 请求营业部列表，需要时先开启行情登录
     * */
    public void requestDecision() {
        // Nothing happens without user info. Example for a temporary user: call 1 (count 1) opens
        // quote login and call 2 (count 2) requests the branch list. For a user with no mobile but
        // a user name, the controls are cleared and the bound phone is queried; the reply goes to
        // handleResStruct.
        final UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo == null) {
            return;
        }
        if (isgoToUserLogin) {
            count++;
            if (MiddlewareProxy.isUserInfoTemp()) {
                if (count % 2 == 1 && !isHqLoginCloseable) {// 认为需要行情登录
                    if (!isHqLoginStarted) {// 只开启一次行情登录界面
                        // When the communication service is missing, the call returns before the
                        // started flag is set, so a later odd call can try again.
                        if (CommunicationService.getCommunicationService() == null) {
                            return;
                        }
                        isHqLoginStarted = true;
                        isJumpHqLogin = true;

                        MiddlewareProxy.executorAction(new EQGotoActivityAction(
                                1, 0, false));
                    }
                } else if (userinfo != null)
                    handleUpdateYyb(true, userinfo.getMobile());
            } else if (userinfo.getMobile() == null || userinfo.getMobile().length() == 0) {
                if (!StringUtils4.isEmptyString(userinfo.getUserName())) {
                    setCtrlEmpty();
                    requestBindMobile(userinfo.getUserName());
                } else {
                    handleUpdateYyb(true, userinfo.getMobile());
                }
            } else {
                handleUpdateYyb(true, userinfo.getMobile());
            }
        } else {
            handleUpdateYyb(true, userinfo.getMobile());
        }
    }

    private void requestBindMobile(String userName) {
        // Queued through the request buffer instead of being sent straight away.
        String request = requestUserBindInfo(userName);
        MiddlewareProxy.addRequestToBuffer(QUERY_BIND_MOBILE_FRAMEID,
                QUERY_BIND_MOBILE_PAGEID,
                getInstanceid(), request);
    }

    private String requestUserBindInfo(String userName) {

        try {
            // The trimmed user name is URL-encoded as GB2312; if that encoding fails, the raw
            // untrimmed name goes into the request.
            userName = URLEncoder.encode(userName.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // Body form: "host=bindphone\r\nurl=verify?reqtype=query_bind_phonenum&thsaccount="
        // followed by the encoded name.
        return "host=bindphone\r\nurl=verify?reqtype=query_bind_phonenum&thsaccount=" + userName;
    }

    /**
     * Clears the safety message on every call. Returns true when the state was already logged in,
     * meaning the caller should stop; otherwise it sets the login state and returns false.
     */
    public boolean setLoginState() {
        ((HexinApplication) getContext().getApplicationContext()).setSaftyMsg(null);
        RuntimeDataManager runtime = AppContext.getInstance().getRuntimeDataManager();
        if (runtime.isLoginState()) {
            return true;
        }
        runtime.setLoginState(true);
        return false;
    }

    /**
     * 界面上控件不能为空
     */
    public abstract void setCtrlEmpty();

    public void requestYyb(boolean isSameThread, int frameid, int pageId, int reqctl, String mobile,
                           String yybList) {
        // Lines are joined with \r\n; for example reqctl 2021, mobile "m" and an empty list give
        // "reqctrl=2021\r\nmobile=m". yyblist is added only for a non-empty list.
        StringBuilder yyb = new StringBuilder();
        yyb.append("reqctrl=");
        yyb.append(reqctl);
        yyb.append("\r\nmobile=");
        yyb.append(mobile);
        if (yybList != null && yybList.length() > 0) {
            yyb.append("\r\nyyblist=");
            yyb.append(yybList);
        }
        // isSameThread sends the request at once; otherwise it goes into the middleware buffer.
        if (isSameThread) {
            MiddlewareProxy.request(frameid, pageId, getInstanceid(), yyb.toString());
        } else {
            MiddlewareProxy.addRequestToBuffer(frameid, pageId, getInstanceid(), yyb.toString());
        }
    }

    public void requestCacheYYBList() {
        // 通知界面查询营业部列表
        Message msg = Message.obtain();
        msg.what = QUERY_YYB_INDEX;
        msg.arg1 = 0;
        uiHandler.sendMessage(msg);
    }

    /**
     * showDialog Method
     * 
     * @param title
     * @param message
     */
    public void showDialog(final String title, final String message) {
        // Posted to the view's thread. When MiddlewareProxy.showDialog reports that it showed the
        // message, no local prompt is built; otherwise a prompt dialog whose OK button only
        // dismisses it is shown.
        post(new Runnable() {
            @Override
            public void run() {
                if (MiddlewareProxy.showDialog(title, message)) {
                    return;
                }
                String tips = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, tips);
                Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void showLoginFialedDialog(String title, String message) {
        showDialog(title, message);
    }

    /**
     * 显示服务器下发的公告
     * 
     * @param notice
     */
    public void showEmergyDialog(final String notice) {
        // Renders the trimmed notice as HTML in a WebView with no cache and JavaScript enabled.
        // Links open inside the same WebView, the theme is applied after each page finishes, and
        // the dialog is queued in the popup manager with priority 4 instead of being shown
        // directly.
        post(new Runnable() {
            @Override
            public void run() {
                String noticeText = notice.trim();
                final SequenceManagedDialog dialog = new SequenceManagedDialog(getContext(),
                        R.style.JiaoYiDialog);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_emergy_notice, null);
                view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                TextView titleTV = (TextView) view.findViewById(com.mylibrary.R.id.dialog_title);
                titleTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                view.findViewById(R.id.top_line).setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.list_divide_color));
                view.findViewById(R.id.bottom_line).setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.new_blue));
                final WebView wb = (WebView) view.findViewById(R.id.webviewnotice);
                Button button = (Button) view.findViewById(R.id.ok_btn);
                button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_dialog_btn_bg));
                button.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                titleTV.setText(title);
                WebSettings webSettings = wb.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setJavaScriptEnabled(true);
                wb.loadDataWithBaseURL("", noticeText, "text/html", "utf-8", "");
                wb.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        WebViewUtils.applyTheme(wb, ThemeManager.getWebviewThemeFunction());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                wb.setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.webview_backgroud));
                button.setText(R.string.button_ok);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(view);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing this notice also dismisses every other dialog held by the popup
                        // manager.
                        DialogBuilder.dismissAll(DialogFactory2.getPopupManager(getContext()), false);
                    }
                });
                DialogTask task = new DialogTask(dialog);
                task.setPriority(4);
                DialogFactory2.getPopupManager(getContext()).addTask(task);
            }
        });
    }

    public void showGoWeituoHostDialog(final CharSequence title, final CharSequence message) {
        // Null title or message is shown as empty text. On dismiss dialoging is cleared, and an
        // ordinary account goes on to the trading home page while a credit account stays.
        post(new Runnable() {
            @Override
            public void run() {
                dialoging = true;

                String tips = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                        title == null ? "" : title.toString(), message == null ? "" : message.toString(), tips);

                Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        dialoging = false;
                        if (!isXYyyb()) {
                            gotoWeituoHost();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 创建预留信息输入框
     */
    private Dialog getYLXXDialog(Context mContext) {
        // Returns null for a null context; otherwise a themed dialog with the ylxx_et field and
        // ok_btn button, which showYLXXDialog wires up.
        if (mContext == null) {
            return null;
        }
        final Dialog ylxxdialog = new Dialog(mContext, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View ylxxview = inflater.inflate(R.layout.dialog_ylxx_info_view, null);
        ylxxview.setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
        TextView titleTV = (TextView) ylxxview.findViewById(com.mylibrary.R.id.dialog_title);
        titleTV.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
        ylxxview.findViewById(R.id.top_line).setBackgroundColor(
                ThemeManager.getColor(mContext, R.color.list_divide_color));
        ylxxview.findViewById(R.id.bottom_line).setBackgroundColor(
                ThemeManager.getColor(mContext, R.color.new_blue));
        ((EditText) ylxxview.findViewById(R.id.ylxx_et)).setHintTextColor(ThemeManager.getColor(
                getContext(), R.color.text_light_color));
        Button button = (Button) ylxxview.findViewById(R.id.ok_btn);
        button.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.jiaoyi_dialog_btn_bg));
        button.setTextColor(ThemeManager.getColor(mContext, R.color.new_blue));
        ylxxdialog.setContentView(ylxxview);
        return ylxxdialog;
    }

    /**
     * 弹出预留信息输入框
     */
    public void showYLXXDialog() {
        // Input is trimmed and must be non-empty, at most 20 characters and pass checkYLXX, or a
        // toast is shown and the dialog stays open. Credit accounts send ctrl 36633 to page 1840,
        // others ctrl 36910 to page 20306.
        post(new Runnable() {
            @Override
            public void run() {
                dialoging = true;
                final Dialog ylxxdialog = getYLXXDialog(getContext());

                final TextView yylx_tv = (TextView) ylxxdialog.findViewById(R.id.ylxx_et);
                Button confirmBtn = (Button) ylxxdialog.findViewById(R.id.ok_btn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String input = yylx_tv.getText().toString().trim();
                        if (input == null || "".equals(input) || input.length() > 20 || !checkYLXX(input)) {
                            ToastUtil.makeToast(getContext(), "预留信息输入不合法", 2000, 4).show();
                            return;
                        }
                        // Cleared before the dismiss below so the dismiss listener does not treat
                        // a valid submission as quitting.
                        isquit = false;
                        if (mAccountNatureType == 2) {
                            StringBuffer request = new StringBuffer();
                            request.append("ctrlcount=");
                            request.append(1);
                            request.append("\nctrlid_0=");
                            request.append(36633);
                            request.append("\nctrlvalue_0=");
                            request.append(yylx_tv.getText().toString());
                            MiddlewareProxy.request(2602, 1840, getInstanceid(),
                                    request.toString());
                        } else {
                            StringBuffer request = new StringBuffer();
                            request.append("ctrlcount=");
                            request.append(1);
                            request.append("\nctrlid_0=");
                            request.append(36910);
                            request.append("\nctrlvalue_0=");
                            request.append(yylx_tv.getText().toString());
                            MiddlewareProxy.request(2602, 20306, getInstanceid(),
                                    request.toString());
                        }
                        if (ylxxdialog != null) {
                            ylxxdialog.dismiss();
                        }
                    }
                });
                ylxxdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        dialoging = false;
                        // When an ordinary account closes the dialog without a valid submission,
                        // the trade link is disconnected, the user logged out, reload marked, and
                        // the branch list requested again with the user's mobile.
                        if (isquit && mAccountNatureType != 2) {
                            disconnectRequest();
                            weituoLogout();
                            MiddlewareProxy.getmRuntimeDataManager().setIswtReload(true);
                            UserInfo userinfo = MiddlewareProxy.getUserInfo();
                            handleUpdateYyb(true, userinfo.getMobile());
                        }
                    }
                });
                ylxxdialog.show();
            }
        });
    }

    /**
     * 请求营业部列表
     */
    public void handleUpdateYyb(final boolean ishalfSync, final String mobile) {

        // A pending reload flag is consumed once. It requests 2680/1817 with reqctl 2021 and an
        // empty list, first asking the view for the cached list when the device cache check allows
        // it; otherwise 2616/1803 is requested with reqctl 1803 and the HD info. Both run 10 ms
        // later on the view's queue.
        if (MiddlewareProxy.getmRuntimeDataManager() != null
                && MiddlewareProxy.getmRuntimeDataManager().iswtReload()) {

            MiddlewareProxy.getmRuntimeDataManager().setIswtReload(false);
            if (DeviceUtil2.isYybInfoCacheRequested(null)) {
                requestCacheYYBList();
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestYyb(ishalfSync, 2680, 1817, 2021, mobile, "");
                }
            }, 10);

        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestYyb(ishalfSync, 2616, 1803, 1803, mobile, MiddlewareProxy.getHdInfo());
                }
            }, 10);
        }

    }

    public abstract void updateYYB(String[] strNames, int ylxxflag);

    public abstract void updateAccounType(MirrorAccount account, int id);

    public abstract void updateYYBCtrl();

    public void weituoLogout() {
        // After a successful login this only re-arms the flag, so a logout call that follows it is
        // skipped once.
        if (!isNeedLogout) {
            isNeedLogout = true;
            return;
        }
        // Clears every login flag and moves the current login name into the last-login slot before
        // clearing it, together with the price map.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setLoginState(false);
            dataManager.setGgqqLoginState(false);
            dataManager.setRzrqLoginState(false);
            dataManager.setRzrqXYLoginState(false);
            dataManager.setPTWeiTuoLoginState(false);
            dataManager.setLastWeiTuoLoginName(dataManager.getWeiLoginName());
            dataManager.setWeiTuoLoginName(null);
            dataManager.setShiJiaWeiTuoMap(null);
        }
    }

    /**
     * Empty hook for subclasses; handleTextStruct calls it for text 3026 when the user has no user
     * name or already has a mobile.
     */
    public void clearCtrl() {
    }

    public void setOnLoginStateChangedListener(LoginStateChangedListener listener) {
        this.onLoginStateChangedListener = listener;
    }

    @Override
    public void onWeituoAccountInfoChange(WeituoAccount2 weituoAccount2) {
        WeituoAccountManager.getInstance().getHSAccounts().size();
    }

    @Override
    public void onWeituoAccountListChange() {
        WeituoAccountManager.getInstance().getHSAccounts().size();
    }

    @Override
    public void onWeituoAccountListArrive(boolean isEmpty) {
        WeituoAccountManager.getInstance().getHSAccounts().size();
    }

    @Override
    public void notifyIPOremindData(String title, final String message) {
        // Nothing is shown locally when the custom dialog fails; only a warning is logged.
        if (!MiddlewareProxy.showCustomZqDialog(title, message)) {
            AppLogger.logWarning("AbstractWeituoLogin", "show IPO remind dialog fialed!!");
        }
    }

    public void handleCtrlStruct(StuffCtrlStruct struffCtrlStruct) {
        // A count of -1 skips list parsing and jumps according to the current nature type, with no
        // reset to ordinary first.
        int ctlCount = struffCtrlStruct.getCtrlCount();
        if (ctlCount == -1) {
            if (mAccountNatureType == 1) {
                gotoWeituoHost();
            } else if (mAccountNatureType == 2) {
                gotoXYHost(null);
            }
        } else {
            String content = struffCtrlStruct.getCtrlContent(36609);
            AppLogger.log("WTLOGIN", "content=" + content);
            // The low 8 bits of ctrl 36609's type give the selected branch index; for example type
            // 0x0103 gives 3.
            int columnId = struffCtrlStruct.getCtrlType(36609) & 255;

            int saveYybIndex = getYybIndex();
            int ctrlCountNum = ctlCount;
            // If that index differs from the saved one on the first pass, the view is asked to
            // requery with the saved index (for example 3 received, 2 saved, so arg1 is 2) and the
            // list is not updated this time.
            if (columnId != saveYybIndex && isNotQueriedYyb) {
                if ((mStrsYYB != null ? mStrsYYB.length : ctrlCountNum) > 0 && isNotQueriedYyb) {
                    isNotQueriedYyb = !isNotQueriedYyb;
                    Message message = Message.obtain();
                    message.what = QUERY_YYB_INDEX;
                    message.arg1 = saveYybIndex;
                    uiHandler.sendMessage(message);
                }
            } else {
                if (content != null) {
                    String[] strs = content.split("\n");
                    if (content != null) {
                        this.updateYYB(strs, columnId);
                    }
                }
            }

            // Only in credit mode are the branch codes from ctrl 36657 trimmed, kept in
            // mStrsYYBCode and handed to the runtime manager.
            if (ClientMode.isXyMode()) {
                String yybcode = struffCtrlStruct
                        .getCtrlContent(36657);
                AppLogger.log("WTLOGIN", "code=" + yybcode);
                struffCtrlStruct.getCtrlType(36657);
                if (yybcode != null) {
                    String[] yybCodes = yybcode.split("\n");
                    if (yybCodes != null && yybCodes.length > 0) {
                        mStrsYYBCode = new String[yybCodes.length];
                        for (int i = 0; i < yybCodes.length; i++) {
                            mStrsYYBCode[i] = yybCodes[i].trim();
                        }
                        MiddlewareProxy.getmRuntimeDataManager().setYybCodes(mStrsYYBCode);
                    }
                }
            }

            // Account types arrive as newline-separated prefix-plus-name entries and are split
            // before the view selects the saved type index.
            content = struffCtrlStruct.getCtrlContent(36610);
            if (content != null) {
                mStrsAccountTypeRaw = content;
                String[] contents = content.split("\n");
                MirrorAccount account = getMirrorAccountArray(contents);
                struffCtrlStruct.getCtrlType(36610);
                updateAccounType(account, getAccountTypeIndex());
            }
            // Reset to ordinary on every ctrl reply; only a first line of ctrl 36642 that parses
            // to 1 makes it credit, and a non-numeric value keeps 1.
            mAccountNatureType = 1;
            content = struffCtrlStruct.getCtrlContent(36642);
            if (content != null) {
                String[] values = content.split("\n");
                if (values != null && values.length > 0) {
                    try {
                        int value = Integer.parseInt(values[0]);
                        if (value == 1) {
                            mAccountNatureType = 2;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // The first line of ctrl 36661 is passed to the request throttle as its flag.
            content = struffCtrlStruct.getCtrlContent(36661);
            if (content != null) {
                String[] values = content.split("\n");
                if (values.length > 0) {
                    RequestThrottle.getInstance().parseFlag(values[0]);
                }
            }

            // The first line of ctrl 36663, when non-empty, becomes the calculation filter rule.
            content = struffCtrlStruct.getCtrlContent(36663);
            if (!TextUtils.isEmpty(content)) {
                String[] values = content.split("\n");
                if (values.length > 0) {
                    WeiTuoCalculateUtil.setFilterRule(values[0]);
                }
            }
        }
    }

    public boolean handleResStruct(StuffResourceStruct stuffResourceStruct) {
        int type = stuffResourceStruct.getType();
        // Type 1 is a successful login. The fingerprint id is saved if requested, the next logout
        // is set to be skipped, the relogin info is registered with the login manager, and the
        // page jump follows; this is the only branch that returns true.
        if (type == 1) {
            if (isSaveFingerprint) {
                FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
            }
            isNeedLogout = false;
            WeituoLoginManager loginManager = WeituoLoginManager.getInstance();
            WeituoLoginInfo loginInfo = TransAutoReloginManager.getInstance(getContext()).getTransReloginInfo();
            loginManager.login(loginInfo, mAccountNatureType, 0,
                    getHandleWeituoYYBInfo());
            gotoPageAfterLogin(stuffResourceStruct, null, false);

            AppLogger.report(2602, 1803, stuffResourceStruct.getInstanceId(), 10,
                    "COMPONENT_SHOW_ENTILY");
            StatisticsUtil.reportWithAccount(getContext(), "", loginInfo.account);
            return true;
        } else if (type == 4) {
            // Type 4 replies are parsed twice from the same buffer, once as a MoniResponse and
            // once as a BindPhoneResponse, so each command branch below can match.
            MoniResponse response = new MoniResponse();
            ResponseParser.parse(new ByteArrayInputStream(stuffResourceStruct.getBuffer()),
                    response);
            if (response.command != null && response.command.equals("query_account")) {
                Vector<HashMap<String, String>> rows = response.rows;
                if (rows != null && rows.size() > 0) {
                    HashMap<String, String> map = rows.get(0);
                    String mobile = map.get("ckmobile");
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) { // 保存绑定过的mobile.
                        userInfo.setMobile(mobile);
                    }
                    // An empty bound mobile shows the bind prompt only when the runtime manager
                    // reports a correct mobile was entered; a non-empty one refreshes the branch
                    // list for that mobile.
                    if (mobile == null || mobile.length() == 0) {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                                .getmRuntimeDataManager();
                        if (runtimeDataManager == null || !runtimeDataManager.isHasInputRightMobile()) {
                        } else {
                            showDialog(getResources().getString(R.string.mobile_bind_title),
                                    getResources().getString(R.string.mobile_bind_content));
                        }
                    } else {
                        handleUpdateYyb(true, mobile);
                    }
                }
            } else if (response.command != null && response.command.equals("wlh_query_yyb")) {
                // Branch details replace the manager's data before the view redraws its branch
                // control.
                weituoInfoManager.onDetailsReceived(response.rows);
                weituoInfoManager.onDetailsUpdated();
                updateYYBCtrl();
            }
            BindPhoneResponse bindResponse = new BindPhoneResponse();
            ResponseParser.parse(new ByteArrayInputStream(stuffResourceStruct.getBuffer()),
                    bindResponse);
            if (bindResponse.command != null && bindResponse.command.equals("query_bind_phonenum")) {
                String mobile = bindResponse.mobile;
                // A found bound phone is stored on the user info and in preferences under the user
                // id before the branch list is requested; an empty one follows the same prompt
                // rule as query_account.
                if (mobile != null && mobile.length() > 0) {
                    mobile = bindResponse.mobile;
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    userInfo.setMobile(mobile);
                    PreferenceHelper.save(getContext(), "sp_userinfo_mobile_record",
                            userInfo.getUserId(),
                            mobile);
                    handleUpdateYyb(true, mobile);
                } else {
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy
                            .getmRuntimeDataManager();
                    if (runtimeDataManager == null || !runtimeDataManager.isHasInputRightMobile()) {

                    } else {
                        showDialog(getResources().getString(R.string.mobile_bind_title),
                                getResources().getString(R.string.mobile_bind_content));
                    }
                }
            }
            AppLogger.report(2016, 1002, stuffResourceStruct.getInstanceId(), 10,
                    "COMPONENT_SHOW_ENTILY");
        }
        return false;
    }

    public boolean handleTextStruct(StuffTextStruct txt) {
        int textId = txt.getId();
        // An empty or null caption falls back to "提示", so caption is never empty below.
        String caption = (null == txt.getCaption() || "".equals(txt.getCaption())) ? "提示"
                : txt.getCaption();
        String content = txt.getContent();
        AppLogger.logWarning(TAG, "handleTextStruct##" + content);
        // Replies from the login-related frames listed here are handled in this group; all other
        // frames go to the else group.
        if (txt.getFrameId() == 2012 || txt.getFrameId() == 2616 || txt.getFrameId() == 2602
                || txt.getFrameId() == 1803 || txt.getFrameId() == 1818
                || txt.getFrameId() == 1817) {
            // For ids 3026, 1026 and 1013, a temporary user is sent to quote login once; for 3026,
            // a user with no user name or with a known mobile has the controls cleared.
            if (textId == 3026 || txt.getId() == 1026 || txt.getId() == 1013) {

                final UserInfo userinfo = MiddlewareProxy.getUserInfo();
                if (userinfo.isMtUser()) {
                    if (!isHqLoginStarted) {
                        isHqLoginStarted = true;
                        isJumpHqLogin = true;
                        MiddlewareProxy.executorAction(new EQGotoActivityAction(
                                1, 0, false));
                    }

                } else if ((StringUtils4.isEmptyString(userinfo.getUserName())
                        || (userinfo.getMobile() != null && userinfo.getMobile().length() != 0))
                        && textId == 3026) {
                    clearCtrl();
                }
            }

            // 3045 posts a jump to frame 2630; 3046 shows the content as a server notice; any
            // unmatched id shows a plain dialog.
            if (textId == 3045) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2630));
                    }
                });

            } else if (textId == 3046) {
                if (content != null) {
                    showEmergyDialog(content);
                }
            } else if (textId == 3053) {
                // Credit accounts get the reserved-information dialog unless one is already open;
                // ordinary accounts only set forceSZYLXX.
                if (mAccountNatureType == 2) {
                    if (!dialoging) {
                        showYLXXDialog();
                    }
                } else {
                    forceSZYLXX = true;
                }
            } else if (textId == 3055) {
                clearingTipTitle = getResources().getString(R.string.weituo_transaction_clearing_tip_title);
                if (!TextUtils.isEmpty(caption)) {
                    clearingTipTitle = caption;
                }
                if (content != null) {
                    showDialog(clearingTipTitle, content);
                }
            } else {
                if (caption != null && content != null) {
                    showDialog(caption, content);
                }
            }
        } else {
            // Outside the login frames, 3044 enters the credit host with the content as its
            // notice, 3088 asks before going to the trading home page, and 3114 goes there
            // directly.
            if (textId == 3044) {
                gotoXYHost(content);
            } else if (textId == 3052 || textId == 3051) {
                showDialog(caption, content);
                return false;
            } else if (textId == 3088) {
                showGoWeituoHostDialog(caption, content);
            } else if (textId == 3114) {
                gotoWeituoHost();
            } else if (textId == 3115) {
                // 3115 logs out, asks the UI handler to send the request again, then shows the
                // message; dialog-only branches in this group return false and skip the report.
                weituoLogout();
                uiHandler.sendEmptyMessage(HANDLE_SEND_REQUEST);
                showDialog(caption, content);
                return false;
            } else if (!TextUtils.isEmpty(caption) && !TextUtils.isEmpty(content)) {
                showDialog(caption, content);
                return false;
            }
        }

        // Reached by every path that does not return early; the reply is reported and true is
        // returned.
        AppLogger.report(txt.getFrameId(), txt.getPageId(),
                txt.getInstanceId(), 10,
                "COMPONENT_SHOW_ENTILY");
        return true;
    }

}
