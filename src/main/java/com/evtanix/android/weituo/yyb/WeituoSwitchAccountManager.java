/*
 * Re-logs in or switches the stored trading accounts and moves the UI to the matching trade page
 * once the login settles. Each login path picks a remembered account from WeituoAccountManager and
 * builds either a WeituoLoginInfo or a BindingWTInfo. It then hands that to WeituoLoginManager
 * together with a listener whose callbacks choose the next page. Dialogs and page changes are sent
 * as messages to one main-looper Handler, so callers on any thread reach the UI only through it.
 * isSwitchPending and isRzrqStepOneLogin are set just before a login starts and read later by
 * loginListener, so their values belong to the most recent attempt.
 */
package com.evtanix.android.weituo.yyb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.HXProgressDialogWithCloseBtn;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountTypeUtils;
import unnamed.AccountUtil;
import unnamed.CbasTracker;
import unnamed.FrameIdProvider;
import unnamed.H5Component;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.QiQuanAccount;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.RzrqAccount;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

/**
 * A single instance is shared through getInstance, and all its fields are plain public state kept
 * between calls.
 */
public class WeituoSwitchAccountManager {
    public static final String LOG_TAG = "WeituoSwitchAccountManager";

    /**
     * Each MSG_ code selects exactly one case in handler.handleMessage; a code with no case falls
     * to the default branch and does nothing.
     */
    public static final int MSG_SWITCH_ACCOUNT = 1;// 切换账号
    public static final int MSG_DISMISS_DIALOG = 2;// 关闭进度框并通知H5组件账户变化
    public static final int MSG_GOTO_SECURITY = 3;// 切换失败
    public static final int MSG_DISMISS_WAITING = 4;// 进度框延迟消失
    public static final int MSG_CONNECTING = 6;// 正在连接交易系统
    public static final int MSG_RELOGIN_FAILED = 7;// 重连失败
    public static final int MSG_EXIT_MONI = 8;// 退出模拟
    public static final int MSG_GOTO_TRADE = 9;// 跳转交易页面
    public static final int MSG_GOTO_RZRQ_OR_PT = 10;// 跳转融资融券或者普通页面
    public static final int MSG_GOTO_GMG_OR_HS = 11;// 根据账户类型跳转美股页面或者2911页面
    public static final int MSG_GOTO_TRADE_LOGIN = 12;// 跳转登录界面
    public static final int MSG_GOTO_STOCK_PAGE = 13;// 跳转4037页面
    public static final int MSG_GOTO_SECOND_FRAME = 14;

    /**
     * Positional format with two slots: %1$s takes the rzrq account and %2$s its password, and the
     * fields are separated by \n.
     */
    public static final String RZRQ_LOGIN_CTRL_FORMAT =
            "reqctrl=2020\nctrlcount=2\nctrlid_0=36698\nctrlvalue_0=%1$s\nctrlid_1=36699\nctrlvalue_1=%2$s";

    /**
     * Fixed single-control request, sent in place of the formatted one when no RzrqAccount is
     * stored but the account is unified.
     */
    public static final String PT_LOGIN_CTRL_REQUEST = "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1";

    /**
     * Holds only the dialog most recently built by showWaitingDialog; every dismiss path checks
     * for null and isShowing first, so dismissing when nothing is shown is harmless.
     */
    public Dialog progressDialog;

    /**
     * Created lazily on the first getInstance call and kept from then on; there is no reset
     * method.
     */
    public static WeituoSwitchAccountManager instance;

    /**
     * Used both as the optType for the switch dialog and as the login type in reloginAccount and
     * reloginWithListener; OPT_TYPE_SWITCH marks the loginAccount path and the third-party jump in
     * switchHsAccount.
     */
    public static final int OPT_TYPE_RELOGIN = 1;
    public static final int OPT_TYPE_SWITCH = 2;

    /**
     * One dialog object is reused for every show call, and setSwitchDialogResourceType is applied
     * to it before each show.
     */
    public SwitchAccountDialog switchDialog = new SwitchAccountDialog();

    /**
     * reloginAccount and reloginWithListener copy their showSwitchMsg argument here, and
     * reloginAfterExit clears it; loginListener refreshes the current page on success only while
     * it is true.
     */
    public boolean isSwitchPending = false;
    /**
     * Read once, when the instance is built, from the function flag with a default of 0. Only the
     * value 10000 changes behaviour: it adds an exit request in MSG_GOTO_TRADE, picks frame 2602
     * in MSG_GOTO_RZRQ_OR_PT and selects the stock page in switchOrRelogin.
     */
    public int loginMode = MiddlewareProxy.getFunctionManager()
            .getFunctionValue("wt_login_is_xy_pt_change", 0);
    /**
     * Set to whether the account is an AccountRZRQStepOne just before reloginAccount or
     * reloginWithListener starts a login; loginListener reads it on success to set the rzrq XY
     * login flag.
     */
    public boolean isRzrqStepOneLogin;

    /**
     * loginRzrqAccount calls doNothing when it returns false without trying. Once a binding login
     * starts, it calls onLoginSuccess or onLoginFailed from the login listener.
     */
    public interface SwitchAccountCallback {
        // 点击账户成功
        public void onLoginSuccess(WeituoAccount2 account, WeituoLoginInfo info);

        // 点击账户失败
        public void onLoginFailed(WeituoAccount2 account, WeituoLoginInfo info);

        //点击了账户，但不做任何操作
        public void doNothing(WeituoAccount2 account);
    }

    public static final int SWITCH_TYPE_FOUR = 4;

    /**
     * RESOURCE_TYPE_HS is the value that makes showSwitchDialogWithAccounts list
     * getHSAccounts(false); showSwitchDialogByAccounts lists HS accounts for any value other than
     * 2.
     */
    public static final int RESOURCE_TYPE_HS = 1;
    public static final int ACCOUNT_TYPE_PT = 2;
    public static final int ACCOUNT_TYPE_RZRQ = 3;

    /**
     * Shared listener for reloginHsAccount, reloginPtAccount, reloginGmgWithResult,
     * reloginLastAccount and reloginAfterExit. On success it marks the runtime as logged in and
     * then sends the follow-up credential requests that the current rzrq and ggqq login states
     * call for.
     */
    public WeituoLoginManager.WeituoLoginStateListener loginListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String des, String msg,
                WeituoLoginInfo info) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            // The safety message is cleared before the login flag is set, matching the order used
            // in MSG_GOTO_SECOND_FRAME and MSG_GOTO_RZRQ_OR_PT.
            HexinApplication.getHxApplication().setSaftyMsg(null);
            runtimeDataManager.setLoginState(true);
            // This reflects the account chosen by the relogin call that started this login,
            // because the flag is written right before WeituoLoginManager.login.
            if (isRzrqStepOneLogin) {
                runtimeDataManager.setRzrqXYLoginState(true);
                runtimeDataManager.setResertJiaoYTab(false);
            }
            // Credentials are sent only when the runtime reports an rzrq login. A stored
            // RzrqAccount wins; the fixed PT request is used only when there is none and the
            // account is unified; otherwise nothing is sent.
            if (runtimeDataManager.isRzrqLoginState()) {
                RzrqAccount account = WeituoAccountManager.getInstance()
                        .getRzrqAccount();
                // 向交易发送融资融券资金账号和密码
                if (account != null) {
                    // With account "A1" and password "P1" the payload ends
                    // "ctrlvalue_0=A1\nctrlvalue_1=P1".
                    MiddlewareProxy.request(2602, 1989, 10000,
                            String.format(
                                    RZRQ_LOGIN_CTRL_FORMAT,
                                    account.getAccount(),
                                    account.getPassword()));
                } else if (AccountUtil.isUnifiedAccount()) {
                    MiddlewareProxy.request(2602, 1989, 10000,
                            PT_LOGIN_CTRL_REQUEST);
                }
            }

            // For a unified account the option login reuses the last login account with "88"
            // appended, so "123456" becomes "12345688". Otherwise a separate QiQuanAccount is
            // needed, and nothing is sent when it is null.
            if (runtimeDataManager.isGgqqLoginState()) {
                if (AccountUtil.isUnifiedAccount()) {
                    WeituoAccount2 ggAccount = WeituoAccountManager.getInstance()
                            .getLastLoginAccount();
                    RequestParams params = new RequestParams();
                    // Keys 34305 and 34306 carry the account and the password; parseString turns
                    // the pairs into the request text.
                    params.put(34305, ggAccount.getAccount() + "88");
                    params.put(34306, ggAccount.getPWDText());
                    MiddlewareProxy.request(3600, 22000, 10000,
                            params.parseString());
                } else {
                    // This branch runs only when the account is not unified, and it uses the
                    // stored option account unchanged, with no suffix.
                    QiQuanAccount qiQuanAccount = WeituoAccountManager
                            .getInstance().getQiQuanAccount();
                    if (qiQuanAccount != null) {
                        RequestParams params = new RequestParams();
                        params.put(34305, qiQuanAccount.getAccount());
                        params.put(34306, qiQuanAccount.getPassword());
                        MiddlewareProxy.request(3600, 22000, 10000,
                                params.parseString());
                    }
                }
            }

            // The page refresh happens only for logins started with showSwitchMsg set; plain
            // reconnects leave the current page alone.
            if (isSwitchPending) {
                refreshTradePage();
            }
        }

        @Override
        public void onWeituoLoginFaild(String des, String msg, WeituoLoginInfo info) {
            if (isTradeEnabled()) {
                gotoTradeFrame(null);
            }
        }

        @Override
        public void handleReceiveData(StuffBaseStruct wldata,
                WeituoLoginInfo info) {

        }
    };

    /**
     * 刷新当前页面
     */
    private void refreshTradePage() {
        // Every guard returns silently, so the refresh is skipped when trading is disabled, when
        // there is no current page or when there is no activity handler.
        if (!isTradeEnabled()) {// 不支持交易
            return;
        }
        // The page is captured now, so the posted runnable refreshes this page even if focus moves
        // before it runs.
        final HXPage curPage = MiddlewareProxy.getCurrentPage();
        if (curPage == null) {
            return;
        }
        Handler handler = MiddlewareProxy.getActivityHandler();
        if (handler == null) {
            return;
        }
        // Lifecycle event 3 is dispatched before event 2 on the same page, inside a post so that
        // both run on the activity handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                curPage.dispatchLifecycleEvent(3);
                curPage.dispatchLifecycleEvent(2);
            }
        });
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whoever sends the message;
     * the goto* helpers only enqueue messages here.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Fetched for every message; only the MSG_GOTO_SECOND_FRAME and MSG_GOTO_RZRQ_OR_PT
            // cases use it for login flags, and MSG_DISMISS_DIALOG null-checks it.
            RuntimeDataManager runtimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            switch (msg.what) {
                // In loginMode 10000 an exit request is sent and the weituo trade is exited before
                // navigating. The action targets frame 2602 unless qsId is "75", in which case the
                // same request is sent, the status is reset and the target becomes the trade page
                // id.
                case MSG_GOTO_TRADE: {
                    if (loginMode == 10000) {
                        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
                        if (accountManager != null) {
                            accountManager.exitWeituoTrade();
                        }
                    }

                    EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
                    if ("75".equals(QsInfoManager.getInstance().qsId)) {
                        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                        MiddlewareProxy.resetWeituoStatte();
                        eqGotoFrameAction.setGotoFrameId(FrameIdProvider.getTradePageId());
                    }

                    eqGotoFrameAction.setRuningInUIThread(false);
                    // msg.obj is optional, but when it is present it must be a StuffBaseStruct, or
                    // the cast fails.
                    if (msg.obj != null) {
                        StuffBaseStruct wldata = (StuffBaseStruct) msg.obj;
                        eqGotoFrameAction.setParam(new EQGotoParam(0, wldata));
                    }
                    MiddlewareProxy.executorAction(eqGotoFrameAction);
                }
                    break;
                // Navigation happens in every case, but the safety message and login flag are
                // changed only when a last account exists and its nature type is not 5.
                case MSG_GOTO_SECOND_FRAME:
                    WeituoAccount2 ACCOUNT = WeituoAccountManager.getInstance()
                            .getLastLoginAccount();
                    if (ACCOUNT != null
                            && ACCOUNT.getAccountNatureType() != 5) {
                        HexinApplication.getHxApplication().setSaftyMsg(null);
                        runtimeDataManager.setLoginState(true);
                    }
                    // The frame is chosen by FrameIdProvider from a null argument and carries
                    // RuntimeParam(57, true).
                    EQGotoFrameAction eqGotoFrameAction = FrameIdProvider.buildFrameAction(null);
                    eqGotoFrameAction.setParam(new RuntimeParam(57, true));
                    eqGotoFrameAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(eqGotoFrameAction);
                    break;

                // The page is chosen by the last login account's class, so a null account takes
                // the else branch.
                case MSG_GOTO_GMG_OR_HS:
                    WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
                    // An AccountUS goes to page 3705 under parent 3701; any other account, or
                    // none, opens frame 2911.
                    if (account instanceof AccountUS) {
                        int parentId = 3701;
                        int targetId = 3705;
                        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, parentId, targetId));
                    } else {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2911));
                    }
                    break;
                // Opens frame 2628 and forwards msg.obj as the goto parameter when it is present.
                case MSG_GOTO_TRADE_LOGIN:
                    StuffBaseStruct wldata = null;
                    if (msg.obj != null) {
                        wldata = (StuffBaseStruct) msg.obj;
                    }
                    EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2628);
                    gotoFrameAction.setRuningInUIThread(false);
                    if (wldata != null) {
                        gotoFrameAction.setParam(new EQGotoParam(0, wldata));
                    }
                    MiddlewareProxy.executorAction(gotoFrameAction);
                    break;
                // Does nothing when there is no last account or its nature type is 5. Otherwise it
                // marks the login, then goes to the rzrq frame or the normal trade frame according
                // to isCurrentAccountRzrq.
                case MSG_GOTO_RZRQ_OR_PT:
                    WeituoAccount2 gAaccount = WeituoAccountManager.getInstance().getLastLoginAccount();
                    if (gAaccount != null
                            && gAaccount.getAccountNatureType() != 5) {
                        HexinApplication.getHxApplication().setSaftyMsg(null);
                        runtimeDataManager.setLoginState(true);
                        EQGotoFrameAction action = null;
                        // 是否是融资融券
                        if (WeituoAccountManager.getInstance().isCurrentAccountRzrq()) {
                            runtimeDataManager.setRzrqXYLoginState(true);
                            runtimeDataManager.setResertJiaoYTab(false);
                            action = new EQGotoFrameAction(1, 2647);
                            EQGotoParam param = new EQGotoParam(0, "xyyyb");
                            action.setRuningInUIThread(false);
                            action.setParam(param);
                        } else {
                            // In the normal case a leftover XY login flag is cleared, so a later
                            // loginListener success does not treat this as an rzrq session.
                            if (runtimeDataManager.isRzrqXYLoginState()) {
                                runtimeDataManager.setRzrqXYLoginState(false);
                            }
                            // Example: in loginMode 10000 the frame is 2602; in any other mode it
                            // is FrameIdProvider.getTradePageId().
                            int frameId = FrameIdProvider.getTradePageId();
                            if (loginMode == 10000) {
                                frameId = 2602;
                            }
                            action = new EQGotoFrameAction(1, frameId);
                        }
                        MiddlewareProxy.executorAction(action);
                    }
                    break;
                // msg.obj must be the String tip built by the sender; the dialog offers a cancel
                // button and has no timed dismissal.
                case MSG_SWITCH_ACCOUNT:
                    CbasTracker.logEventObjects(new Object[]{"jiaoyi.qiehuanzhanghao"});
                    String str = (String) msg.obj;
                    showWaitingDialog(str, false, true);
                    break;
                // The exit-moni text is shown without a cancel button and is closed by a
                // MSG_DISMISS_WAITING after 2000 ms.
                case MSG_EXIT_MONI:
                    showWaitingDialog(HexinApplication.getHxApplication().getResources()
                            .getString(R.string.weituo_jiaoyi_exit_moni_msg_text), true, false);
                    break;
                // No delay and no cancel button, so this dialog stays until a dismiss message
                // arrives or another showWaitingDialog replaces it.
                case MSG_CONNECTING:
                    if (isTradeEnabled()) {
                        showWaitingDialog("正在连接交易系统", false, false);
                    }
                    break;
                // Besides closing the dialog, this tells every H5 component registered with the
                // account to run the logout script.
                case MSG_DISMISS_DIALOG:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The script wraps loginAjaxOut in try/catch, so a page without that function
                    // only logs to its console.
                    if (runtimeDataManager != null && runtimeDataManager.getH5CompsWithAccount() != null) {
                        for (H5Component h5Comp : runtimeDataManager.getH5CompsWithAccount()) {
                            h5Comp.notifyAccountChanged("javascript:try{loginAjaxOut();}catch(e){console.log('loginAjaxOut is underfined')}", true);
                        }
                    }

                    break;
                // Closes only the dialog; it is sent delayed by showWaitingDialog and directly
                // when a switchToLastAccount login succeeds.
                case MSG_DISMISS_WAITING:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Both failure texts auto-close after 2000 ms and have no cancel button; the
                // reconnect failure is shown only when trading is enabled.
                case MSG_GOTO_SECURITY:
                    showWaitingDialog("切换失败!", true, false);
                    break;
                case MSG_RELOGIN_FAILED:
                    if (isTradeEnabled()) {
                        showWaitingDialog("重连失败，请重新登录!", true, false);
                    }
                    break;
                // Opens frame 4037, forwarding msg.obj as the goto parameter when it is present.
                case MSG_GOTO_STOCK_PAGE:
                    EQGotoFrameAction eqFrameAction = new EQGotoFrameAction(0, 4037);
                    eqFrameAction.setRuningInUIThread(false);
                    if (msg.obj != null) {
                        StuffBaseStruct rpage = (StuffBaseStruct) msg.obj;
                        eqFrameAction.setParam(new EQGotoParam(0, rpage));
                    }
                    MiddlewareProxy.executorAction(eqFrameAction);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lazy creation: the first call builds the instance, and so reads loginMode at that moment.
     */
    public static WeituoSwitchAccountManager getInstance() {
        if (instance == null) {
            instance = new WeituoSwitchAccountManager();
        }
        return instance;
    }

    private boolean isTradeEnabled() {
        return AccountTypeUtils.isTradeEnabled();
    }

    /**
     * Only enqueues MSG_GOTO_TRADE; wldata may be null, and the handler then skips the goto
     * parameter.
     */
    public void gotoTradeFrame(StuffBaseStruct wldata) {
        Message msg = handler.obtainMessage();
        msg.obj = wldata;
        msg.what = MSG_GOTO_TRADE;
        handler.sendMessage(msg);
    }

    public void gotoSecurityFrame(StuffBaseStruct wldata) {
        Message msg = handler.obtainMessage();
        msg.obj = wldata;
        msg.what = MSG_GOTO_STOCK_PAGE;
        handler.sendMessage(msg);
    }

    /**
     * With a remembered account this starts a relogin that shows progress and marks a switch, and
     * its boolean result is not checked. With no account the data goes to the stock page in
     * loginMode 10000 and to the trade frame otherwise.
     */
    public void switchOrRelogin(StuffBaseStruct wldata) {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (account != null) {
            reloginLastAccount(true, true);
        } else if (loginMode == 10000) {
            gotoSecurityFrame(wldata);
        } else {
            gotoTradeFrame(wldata);
        }
    }

    public void gotoTradeLoginPage(StuffBaseStruct wldata) {
        Message msg = handler.obtainMessage();
        msg.obj = wldata;
        msg.what = MSG_GOTO_TRADE_LOGIN;
        handler.sendMessage(msg);
    }

    public void gotoSecondFrame() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_GOTO_SECOND_FRAME;
        handler.sendMessage(msg);
    }

    public void gotoRzrqOrPtFrame() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_GOTO_RZRQ_OR_PT;
        handler.sendMessage(msg);
    }

    /**
     * 登录恒生账户
     */
    public boolean reloginHsAccount(boolean showProgress,
            boolean showSwitchMsg) {
        // Passing OPT_TYPE_RELOGIN (1) as accountType makes reloginAccount pick
        // getLastLoginHSAccount; showProgress matters only when the account's yyb info string is
        // empty.
        boolean result = reloginAccount(showProgress, showSwitchMsg, loginListener, OPT_TYPE_RELOGIN);
        return result;
    }

    /**
     * 根据上次登录账户跳转到美股页面或者2911页面
     */
    public void gotoGmgOrHsPage() {
        // Only enqueues MSG_GOTO_GMG_OR_HS; the page is chosen when the message is handled, from
        // the last login account at that time.
        Message msg = handler.obtainMessage();
        msg.what = MSG_GOTO_GMG_OR_HS;
        handler.sendMessage(msg);
    }

    /**
     * Runs the frame 5001 action directly instead of posting it through handler.
     */
    public void gotoLoginPage() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 5001));
    }

    /**
     * 显示切换账户的弹框
     */
    public void showSwitchDialogType(final WeituoLoginManager.WeituoLoginStateListener listener, int type) {
        // The type is passed as resourceType, so only 1, 3 or 4 lead to a dialog; any other value
        // returns without showing one.
        showSwitchDialogWithAccounts(listener, OPT_TYPE_RELOGIN, type);
    }

    /**
     * 重新登录沪深账户
     */
    public boolean reloginPtAccount(boolean showProgress,
            boolean showSwitchMsg) {
        // accountType 1 makes reloginWithListener select getLastLoginHSAccount, so this uses the
        // binding or yyb login path with loginListener.
        boolean result = reloginWithListener(showProgress, showSwitchMsg, loginListener, OPT_TYPE_RELOGIN);
        return result;
    }

    /**
     * With runInBackground false the action keeps its default run-in-UI setting; it is executed
     * immediately, not through handler.
     */
    private void gotoTradePage(boolean runInBackground) {
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
        if (runInBackground)
            gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * Does nothing without the main activity. Resource type 3 lists PT accounts, 4 lists rzrq
     * accounts and RESOURCE_TYPE_HS lists getHSAccounts(false).
     */
    public void showSwitchDialogWithAccounts(final WeituoLoginManager.WeituoLoginStateListener listener,
            final int optType, final int resourceType) {
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin == null) {
            return;
        }
        // optType is applied to the dialog before the resource type is checked, so an unsupported
        // type still leaves the dialog's setting changed.
        switchDialog.setSwitchDialogResourceType(optType);
        ArrayList<WeituoAccount2> accounts = null;
        if (resourceType == 3) {
            accounts = WeituoAccountManager.getInstance().getPtLoginAccounts();
        } else if (resourceType == 4) {
            accounts = WeituoAccountManager.getInstance().getRzrqLoginAccounts();
        } else if (resourceType == RESOURCE_TYPE_HS) {
            accounts = WeituoAccountManager.getInstance().getHSAccounts(false);
        } else {
            // An unsupported resource type returns here without showing anything and without any
            // fallback navigation.
            return;
        }
        // The boolean from show is ignored here, unlike in showSwitchDialogByAccounts.
        switchDialog.show(hexin, accounts, listener, resourceType);

    }

    public void showSwitchDialogDefault(final WeituoLoginManager.WeituoLoginStateListener listener) {
        showSwitchDialogByAccounts(listener, OPT_TYPE_RELOGIN, RESOURCE_TYPE_HS);
    }

    public void showSwitchDialogByType(final WeituoLoginManager.WeituoLoginStateListener listener,
            final int resourceType) {
        showSwitchDialogByAccounts(listener, OPT_TYPE_RELOGIN, resourceType);
    }

    /**
     * Lists GMG accounts for resource type 2 and HS accounts for any other value. If the dialog
     * cannot be shown and trading is enabled, it falls back to the trade frame unless frame 2602
     * already has focus.
     */
    public void showSwitchDialogByAccounts(final WeituoLoginManager.WeituoLoginStateListener listener,
            final int optType, final int resourceType) {
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin == null) {
            return;
        }
        switchDialog.setSwitchDialogResourceType(optType);
        ArrayList<WeituoAccount2> accounts = null;
        if (resourceType == 2) {
            accounts = WeituoAccountManager.getInstance().getGMGAccounts();
        } else {
            accounts = WeituoAccountManager.getInstance().getHSAccounts();
        }

        // show reports whether the dialog appeared; false triggers the fallback below.
        boolean show = switchDialog.show(hexin, accounts, listener, resourceType);
        if (!show) {
            if (isTradeEnabled()) {
                int id = MiddlewareProxy.getUiManager().getCurFocusPage()
                        .getId();
                if (id != 2602) {
                    gotoTradeFrame(null);
                }
            }
        }
    }

    /**
     * 重新登录港美股账户
     */
    public void reloginGmgAccount(boolean isFromExitMoni) {
        // When called after leaving moni, the exit dialog is queued first. The moni state is then
        // cleared whenever that flag is set or any account was logged in. Last, the last GMG
        // account is logged in with type 3, and success opens the GMG or HS page.
        if (isFromExitMoni) {
            handler.sendEmptyMessage(MSG_EXIT_MONI);
        }
        WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // The exit request and the moni-state removal run together, and are skipped only when
        // neither condition holds.
        if (isFromExitMoni || lastAccount != null) {
            MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
            WeituoAccountManager.getInstance().removeMoniLoginState();
        }
        // The account is looked up after the moni state is removed; if there is none, the trade
        // login page is queued whether or not trading is enabled.
        WeituoAccount2 account = WeituoAccountManager.getInstance()
                .getLastLoginGMGAccount();
        if (account != null) {
            WeituoLoginManager.WeituoLoginStateListener listener = new WeituoLoginManager.WeituoLoginStateListener() {
                @Override
                public void onWeituoLoginSuccess(String des, String msg, WeituoLoginInfo info) {
                    gotoGmgOrHsPage();
                }

                @Override
                public void onWeituoLoginFaild(String des, String msg, WeituoLoginInfo info) {
                    if (isTradeEnabled()) {
                        gotoTradeLoginPage(null);
                    }
                }

                @Override
                public void handleReceiveData(StuffBaseStruct wldata, WeituoLoginInfo info) {

                }
            };

            // When the account carries no yyb info it is looked up by mWtId and mQsId; an empty
            // result string sends the user straight to frame 2628.
            WeituoYYBInfo yybinfo = account.getWeituoYYBInfo();
            if (yybinfo == null) {
                yybinfo = WeituoAccountManager.getInstance().getWeituoYYBInfoManager()
                        .findYyb(account.mWtId, account.mQsId);
            }
            String yybInfoStr = WeituoLoginInfo.getYybInfoStr(yybinfo);
            if (yybInfoStr == null || "".equals(yybInfoStr)) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2628));
            } else {

                // The yyb index is passed as the fixed "0" and the account type is the integer
                // type turned into text, so type 3 becomes "3".
                String accountType = account.getAccountTypeInteger() + "";
                String dynamicPassword = account.getDynamicPWDText();

                WeituoLoginInfo wtInfo = new WeituoLoginInfo(account.getAccount(), account.getPWDText(), account.getComPWDText(),
                        "0", accountType, dynamicPassword, yybInfoStr, null, account.isSaveComPWD(), "1", account.isSynccc());

                // The result comes back only through the local listener: failure queues the trade
                // login page when trading is enabled, success queues gotoGmgOrHsPage.
                WeituoLoginManager.getInstance().login(listener, wtInfo, 3,
                        account.getAccountNatureType());
            }
        } else {
            // No GMG account was found, so the trade login page is queued instead of starting a
            // login.
            gotoTradeLoginPage(null);
        }
    }

    /***
     * 等待消息弹窗框
     *
     * @param content
     * @param isDelay
     * @param isShowCancelBtn
     */
    private void showWaitingDialog(String content, boolean isDelay, boolean isShowCancelBtn) {
        // Shows nothing unless the current activity is a Hexin instance in the foreground, so a
        // later dismiss message may find no dialog. Each call first closes the previous dialog, so
        // at most one waiting dialog is open at a time.
        if (MiddlewareProxy.getActivity() instanceof Hexin) {
            if (!MiddlewareProxy.isActivityOnForeground()) {
                return;
            }
            // The old dialog is closed before progressDialog is replaced, so it cannot stay open
            // with no field pointing at it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The layout root must be an HXProgressDialogWithCloseBtn for this cast to succeed.
            final HXProgressDialogWithCloseBtn processDialogWithCloseBtn = (HXProgressDialogWithCloseBtn) LayoutInflater
                    .from(MiddlewareProxy.getActivity()).inflate(R.layout.dialog_view_with_close,
                            null);
            processDialogWithCloseBtn.setDialogContent(content, isShowCancelBtn);
            progressDialog = HXProgressDialogWithCloseBtn
                    .createDialog(processDialogWithCloseBtn);
            // Hiding the inner view on dismiss covers every way the dialog closes: the close
            // button, a dismiss message or replacement by the next call.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    processDialogWithCloseBtn.hideDialogView();
                }
            });
            progressDialog.show();
            // The close button cancels the login in progress as well as closing the dialog, so the
            // login's listener decides what happens next.
            processDialogWithCloseBtn
                    .showWaitingView(new HXProgressDialogWithCloseBtn.DialogCloseListener() {
                        @Override
                        public void dismissDialogWithCloseBtn() {
                            CbasTracker.logEventObjects(new Object[]{"jiaoyi.qiehuanzhanghao.quxiao"});
                            progressDialog.dismiss();
                            // A pending timed dismiss is dropped so that it cannot later close a
                            // dialog opened after this one.
                            handler.removeMessages(MSG_DISMISS_WAITING);
                            WeituoLoginManager.getInstance().cancelLogin();
                        }
                    });

            // With isDelay set, the dialog closes itself after 2000 ms through
            // MSG_DISMISS_WAITING.
            if (isDelay) {
                handler.sendEmptyMessageDelayed(MSG_DISMISS_WAITING, 2000);
            }
        }
    }

    /**
     * Leaves moni mode and, unless called from the moni exit itself, logs the last non-moni
     * account back in and opens frame 5001.
     */
    public void reloginAfterExit(boolean isFromExitMoni) {
        // Cleared first so that a success from the login below does not trigger refreshTradePage.
        isSwitchPending = false;

        // The exit request and the moni-state removal run on both paths, including the early
        // return below.
        MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
        WeituoAccountManager.getInstance().removeMoniLoginState();

        // When called from the moni exit, nothing more happens: there is no dialog, no login and
        // no navigation.
        if (isFromExitMoni) {
            return;
        }
        handler.sendEmptyMessage(MSG_EXIT_MONI);
        // Only non-moni accounts count here, so a moni login is never replayed.
        WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (lastAccount != null) {
            WeituoYYBInfo yybinfo = lastAccount.getWeituoYYBInfo();
            String yybInfoStr = WeituoLoginInfo.getYybInfoStr(yybinfo);
            // An empty or null yyb info string skips the login, but the frame 5001 navigation
            // below still runs.
            if (yybInfoStr != null && !"".equals(yybInfoStr)) {

                String accountType = lastAccount.getAccountTypeInteger() + "";
                String dynamicPassword = lastAccount.getDynamicPWDText();
                WeituoLoginInfo wtInfo = new WeituoLoginInfo(lastAccount.getAccount(),
                        lastAccount.getPWDText(), lastAccount.getComPWDText(),
                        "0", accountType, dynamicPassword, yybInfoStr, null,
                        lastAccount.isSaveComPWD(), "1", lastAccount.isSynccc());
                // For a step-two rzrq account the rzrq fields come from the separate RzrqAccount
                // when the broker does not support direct login, and from the main account and
                // password when it does.
                if (lastAccount instanceof AccountRZRQStepTwo) {
                    AccountRZRQStepTwo account2 = (AccountRZRQStepTwo) lastAccount;
                    RzrqAccount rzrqAccount = account2.getRzrqAccount();
                    if (rzrqAccount != null) {
                        String curAccount;
                        String curPwd;
                        // The same choice is repeated in reloginAccount, reloginWithListener and
                        // loginAccount; a change here must be made in each of them.
                        if (!AccountTypeUtils.isSupportDirectLogin(lastAccount.getWeituoYYBInfo().yybfunc)) {
                            curAccount = account2.getRzrqAccount().getAccount();
                            curPwd = account2.getRzrqAccount().getPassword();
                        } else {
                            curAccount = lastAccount.getAccount();
                            curPwd = lastAccount.getPWDText();
                        }
                        wtInfo.rzrqAccount = curAccount;
                        wtInfo.rzrqPwd = curPwd;
                    }
                }

                // login only starts the request, so the navigation below runs before the result
                // arrives; loginListener then handles success or failure.
                WeituoLoginManager.getInstance().login(loginListener, wtInfo,
                        3, lastAccount.getAccountNatureType());
            }
        }
        // This runs whether or not a login was started above.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 5001);
        MiddlewareProxy.executorAction(action);
    }

    public boolean reloginGmgWithResult(boolean showProgress,
            boolean showSwitchMsg) {
        boolean result = reloginWithListener(showProgress, showSwitchMsg, loginListener, 2);
        return result;
    }

    /**
     * Returns false when there is no matching account or its yyb info string is empty, and shows
     * the connecting dialog only in the second case and only when showProgress is set. It returns
     * true as soon as the login request starts, not when it succeeds.
     */
    public boolean reloginAccount(boolean showProgress,
            boolean showSwitchMsg, final WeituoLoginManager.WeituoLoginStateListener listener,
            final int accountType) {
        // Recorded before the account lookup, so it is updated even when this call returns false.
        isSwitchPending = showSwitchMsg;
        WeituoAccount2 account;
        // accountType 2 selects the last GMG account, 1 the last HS account, and any other value,
        // such as -1, the last account of any kind.
        if (accountType == 2) {
            account = WeituoAccountManager.getInstance()
                    .getLastLoginGMGAccount();
        } else {
            if (accountType == 1) {
                account = WeituoAccountManager.getInstance()
                        .getLastLoginHSAccount();
            } else {
                account = WeituoAccountManager.getInstance()
                        .getLastLoginAccount();
            }
        }
        if (account != null) {

            WeituoYYBInfo yybinfo = account.getWeituoYYBInfo();
            String yybInfoStr = WeituoLoginInfo.getYybInfoStr(yybinfo);
            // An empty yyb string means the login cannot be built, so the method returns without
            // starting one.
            if (yybInfoStr == null || "".equals(yybInfoStr)) {
                if (showProgress) {
                    handler.sendEmptyMessage(MSG_CONNECTING);
                }
                return false;
            }
            // Unlike reloginGmgAccount, the stored yyb index and the text account type from the
            // account are passed on.
            String yybIndex = account.getmYybIndex();
            String accountType2 = account.getAccountType();

            WeituoLoginInfo weituoLoginInfo = new WeituoLoginInfo(account.getAccount(), account.getPWDText(), account.getComPWDText(), yybIndex,
                    accountType2, account.getDynamicPWDText(), yybInfoStr, null, account.isSaveComPWD(), "1", account.isSynccc());

            // qsName is set only on this path; reloginWithListener builds its login info without
            // it.
            weituoLoginInfo.qsName = account.getQsName();
            // 保存上一次交易登录信息，准备自动重连使用
            TransAutoReloginManager reloginManager = TransAutoReloginManager.getInstance(MiddlewareProxy.getHexin());
            // The login info and the current time are stored for automatic reconnection before the
            // rzrq fields are added below.
            reloginManager.setLastTransLoginData(weituoLoginInfo);
            reloginManager.setLastTransLoginTime(System.currentTimeMillis());
            // The rzrq fields are filled only when the step-two account has a RzrqAccount;
            // otherwise they are left unset.
            if (account instanceof AccountRZRQStepTwo) {
                AccountRZRQStepTwo account2 = (AccountRZRQStepTwo) account;
                RzrqAccount accountt = account2.getRzrqAccount();
                if (accountt != null) {
                    String curAccount;
                    String curPwd;
                    if (!AccountTypeUtils.isSupportDirectLogin(account.getWeituoYYBInfo().yybfunc)) {
                        curAccount = account2.getRzrqAccount().getAccount();
                        curPwd = account2.getRzrqAccount().getPassword();
                    } else {
                        curAccount = account.getAccount();
                        curPwd = account.getPWDText();
                    }
                    weituoLoginInfo.rzrqAccount = curAccount;
                    weituoLoginInfo.rzrqPwd = curPwd;
                }
            }
            // Set just before login so that loginListener, if it is the listener, sees the value
            // for this account.
            isRzrqStepOneLogin = account instanceof AccountRZRQStepOne;
            // This path uses login type OPT_TYPE_RELOGIN (1), while reloginGmgAccount and
            // reloginAfterExit pass 3.
            WeituoLoginManager.getInstance().login(listener, weituoLoginInfo, OPT_TYPE_RELOGIN, account.getAccountNatureType());
        } else {
            return false;
        }
        return true;
    }

    /**
     * accountType -1 makes reloginWithListener take the last login account of any kind, with
     * loginListener as the listener.
     */
    public boolean reloginLastAccount(boolean showProgress,
            boolean showSwitchMsg) {
        boolean result = reloginWithListener(showProgress, showSwitchMsg, loginListener, -1);
        return result;

    }

    /**
     * Same account choice as reloginAccount. A bound account logs in through its binding info, and
     * any other account logs in with its yyb info. It returns true only when a login request was
     * started.
     */
    public boolean reloginWithListener(boolean showProgress,
            boolean showSwitchMsg, WeituoLoginManager.WeituoLoginStateListener listener,
            final int accountType) {
        isSwitchPending = showSwitchMsg;
        WeituoAccount2 account;
        if (accountType == 2) {
            account = WeituoAccountManager.getInstance()
                    .getLastLoginGMGAccount();
        } else {
            if (accountType == 1) {
                account = WeituoAccountManager.getInstance()
                        .getLastLoginHSAccount();
            } else {
                account = WeituoAccountManager.getInstance()
                        .getLastLoginAccount();
            }
        }
        // A null account returns false at the end without posting any message.
        if (account != null) {
            // A binding login needs either the protect password for the current user or a passed
            // fingerprint check; without both, the reconnect failure message is posted.
            if (account.isBindingLoginSucc()) {
                boolean isHasInputRightKey = YKBindingAccountsManager
                        .getInstance().hasProtectPwd(
                                MiddlewareProxy.getUserId());
                boolean isFingerPrintPassed = YKBindingAccountsManager
                        .getInstance().getFingerprintPassed();
                // After this failure the code falls through to the showProgress check, so
                // MSG_RELOGIN_FAILED may be followed by MSG_CONNECTING, which replaces its dialog.
                if (!isHasInputRightKey && !isFingerPrintPassed) {
                    handler.sendEmptyMessage(MSG_RELOGIN_FAILED);
                    Logger2.log(LOG_TAG,
                            "reloginLastAccount loginWeiTuoOnBindingKey isHasInputRightKey is false");
                } else {
                    BindingWTInfo bindingWTInfo = YKBindingAccountsManager
                            .getInstance().findBindingInfo(
                                    MiddlewareProxy.getUserId(), account);
                    // Binding info must exist for the current user and account; if it does not,
                    // the failure is logged and posted.
                    if (bindingWTInfo != null) {
                        // The frame follows the nature type: 2 gives 2650, 6 gives 2652 and any
                        // other value gives 2648.
                        int frameId = 2648;
                        if (bindingWTInfo.accountNatureType == 2) {
                            frameId = 2650;
                        } else if (bindingWTInfo.accountNatureType == 6) {
                            frameId = 2652;
                        }
                        // Example: with the fingerprint passed and an encrypted fingerprint
                        // password present, encryptType is 1; if that password is null it stays 2
                        // even though the fingerprint passed.
                        int encryptType = 2;
                        if (YKBindingAccountsManager.getInstance()
                                .getFingerprintPassed()
                                && bindingWTInfo.encryptedFingerPrintPwd != null) {
                            encryptType = 1;
                        }
                        // The binding login uses this device's binding suid, login type 1 and the
                        // listener passed in.
                        WeituoLoginManager.getInstance().bindingLogin(listener, bindingWTInfo,
                                YKBindingAccountsManager.getBindingDeviceSuid(),
                                frameId, 1, 2, 0, encryptType);
                        return true;
                    }
                    Logger2.log(LOG_TAG,
                            "reloginLastAccount loginWeiTuoOnBindingKey bindingWTInfo is null");
                    handler.sendEmptyMessage(MSG_RELOGIN_FAILED);
                }
            } else {
                // A non-binding account needs a non-empty yyb info string; otherwise no login
                // starts and the method returns false.
                WeituoYYBInfo yybinfo = account.getWeituoYYBInfo();
                String yybInfoStr = WeituoLoginInfo.getYybInfoStr(yybinfo);
                if (yybInfoStr != null && !"".equals(yybInfoStr)) {
                    String yybIndex = account.getmYybIndex();
                    String accountType2 = account.getAccountType();
                    WeituoLoginInfo weituoLoginInfo = new WeituoLoginInfo(account.getAccount(), account.getPWDText(), account.getComPWDText(), yybIndex,
                            accountType2, account.getDynamicPWDText(), yybInfoStr, null, account.isSaveComPWD(), "1", account.isSynccc());

                    // 保存上一次交易登录信息，准备自动重连使用
                    TransAutoReloginManager reloginManager = TransAutoReloginManager.getInstance(MiddlewareProxy.getHexin());
                    reloginManager.setLastTransLoginData(weituoLoginInfo);
                    reloginManager.setLastTransLoginTime(System.currentTimeMillis());
                    if (account instanceof AccountRZRQStepTwo) {
                        AccountRZRQStepTwo account2 = (AccountRZRQStepTwo) account;
                        RzrqAccount accountt = account2.getRzrqAccount();
                        if (accountt != null) {
                            String curAccount;
                            String curPwd;
                            if (!AccountTypeUtils.isSupportDirectLogin(account.getWeituoYYBInfo().yybfunc)) {
                                curAccount = account2.getRzrqAccount().getAccount();
                                curPwd = account2.getRzrqAccount().getPassword();
                            } else {
                                curAccount = account.getAccount();
                                curPwd = account.getPWDText();
                            }
                            weituoLoginInfo.rzrqAccount = curAccount;
                            weituoLoginInfo.rzrqPwd = curPwd;
                        }
                    }
                    // Set before loginWithYybInfo so that the listener's success callback sees the
                    // step-one state of this account.
                    isRzrqStepOneLogin = account instanceof AccountRZRQStepOne;
                    WeituoLoginManager.getInstance().loginWithYybInfo(listener, weituoLoginInfo, OPT_TYPE_RELOGIN, account.getAccountNatureType(), account.getWeituoYYBInfo());
                    return true;
                }
            }
            // Reached only when no login was started for an existing account; with showProgress
            // the connecting dialog is queued.
            if (showProgress) {
                handler.sendEmptyMessage(MSG_CONNECTING);
            }
        }
        return false;
    }

    /**
     * Switches to the last rzrq account when isRzrqAccount is set, and to the last PT account
     * otherwise. It clears moni state, can show a switch dialog, and logs in by binding or yyb
     * info. With no account it opens the trade page.
     */
    public void switchToLastAccount(boolean showProgress,
            final int afterOptType, boolean isRzrqAccount) {
        WeituoAccount2 rzrqAccount;
        // The rzrqAccount variable below holds either the rzrq account or this PT account,
        // depending on isRzrqAccount.
        WeituoAccount2 normalAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (isRzrqAccount) {
            rzrqAccount = WeituoAccountManager.getInstance()
                    .getLastLoginRZRQAccount();
        } else {
            rzrqAccount = normalAccount;
        }

        // The exit request and the moni removal run when progress is shown even if there is no
        // account to switch to.
        if (showProgress || rzrqAccount != null) {
            MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
            WeituoAccountManager.getInstance().removeMoniLoginState();
        }

        // The tip is computed from the chosen account and shown with a cancel button, so the user
        // can abort the switch.
        if (showProgress) {
            Message msgS = Message.obtain();
            msgS.what = MSG_SWITCH_ACCOUNT;

            String tip = WeiTuoUtil.getChangeAccountTip(rzrqAccount);
            msgS.obj = tip;
            getInstance().handler.sendMessage(msgS);
        }
        // The local listener closes the waiting dialog on success and goes to the rzrq or PT frame
        // only when afterOptType is 1; a failure posts the reconnect failure.
        if (rzrqAccount != null) {
            WeituoLoginManager.WeituoLoginStateListener listener = new WeituoLoginManager.WeituoLoginStateListener() {
                @Override
                public void onWeituoLoginSuccess(String des, String msg, WeituoLoginInfo info) {
                    handler.sendEmptyMessage(MSG_DISMISS_WAITING);
                    // For any afterOptType other than 1, success only closes the dialog and stays
                    // on the current page.
                    if (afterOptType == 1) {
                        gotoRzrqOrPtFrame();
                    }
                }

                @Override
                public void onWeituoLoginFaild(String des, String msg, WeituoLoginInfo info) {
                    handler.sendEmptyMessage(MSG_RELOGIN_FAILED);
                }

                @Override
                public void handleReceiveData(StuffBaseStruct wldata, WeituoLoginInfo info) {

                }
            };
            WeituoLoginManager.getInstance();
            // A binding login is allowed with either the protect password or a passed fingerprint
            // check; the fingerprint result read here is also passed to loginBindingAccount.
            if (rzrqAccount.isBindingLoginSucc()) {
                boolean isFingerPrintPassed = YKBindingAccountsManager
                        .getInstance().getFingerprintPassed();
                if (!YKBindingAccountsManager.getInstance()
                                .hasProtectPwd(MiddlewareProxy.getUserId())
                        && !isFingerPrintPassed) {
                    handler.sendEmptyMessage(MSG_RELOGIN_FAILED);
                    Logger2.log("wt_login_",
                            "WeituoSwitchAccountManagerreloginLastAccount() loginWeiTuoOnBindingKey isHasInputRightKey is false");
                } else {
                    BindingWTInfo bindingWTInfo = YKBindingAccountsManager
                            .getInstance().findBindingInfo(
                                    MiddlewareProxy.getUserId(),
                                    rzrqAccount);
                    // A numeric index string such as "12" is parsed and saved as 12; any other
                    // value saves the yybIndex held in the account's yyb info.
                    if (StringUtils4.isNumber(rzrqAccount.getmYybIndex())) {
                        MiddlewareProxy.saveYybIndex(HexinApplication.getHxApplication(),
                                Integer.parseInt(rzrqAccount.getmYybIndex()));
                    } else {
                        MiddlewareProxy.saveYybIndex(HexinApplication.getHxApplication(),
                                rzrqAccount.getWeituoYYBInfo().yybIndex);
                    }
                    // The yyb index is saved before the binding-info check, so it is stored even
                    // when the login then fails to start.
                    if (bindingWTInfo != null) {
                        loginBindingAccount(bindingWTInfo, rzrqAccount, listener, isFingerPrintPassed);
                    } else {
                        Logger2.log("wt_login_",
                                "WeituoSwitchAccountManagerreloginLastAccount() loginWeiTuoOnBindingKey bindingWTInfo is null");
                        handler.sendEmptyMessage(MSG_RELOGIN_FAILED);
                    }
                }
            } else {
                // Accounts without a successful binding log in with their yyb info as a switch,
                // which also keeps the data for automatic reconnection.
                loginAccount(rzrqAccount, listener);
            }
        } else {
            // With no account to switch to, the trade page opens at once without going through
            // handler.
            gotoTradePage(true);
        }
    }

    /**
     * Uses the same frame and encrypt choice as reloginWithListener, but takes the fingerprint
     * result from the caller instead of reading it again.
     */
    private void loginBindingAccount(BindingWTInfo bindingWTInfo,
            WeituoAccount2 ua, WeituoLoginManager.WeituoLoginStateListener listener, boolean isFingerPrintPassed) {
        int frameId = 2648;
        if (bindingWTInfo.accountNatureType == 2) {
            frameId = 2650;
        } else if (bindingWTInfo.accountNatureType == 6) {
            frameId = 2652;
        }
        // encryptType is 1 only when the caller's fingerprint flag is set and an encrypted
        // fingerprint password is stored; otherwise it is 2.
        int encryptType = 2;
        if (isFingerPrintPassed
                && bindingWTInfo.encryptedFingerPrintPwd != null) {
            encryptType = 1;
        }
        WeituoLoginManager.getInstance().bindingLogin(listener, bindingWTInfo,
                YKBindingAccountsManager.getBindingDeviceSuid(), frameId, 1, 2, 0, encryptType);
        if (!(ua instanceof AccountHK)) {
            if (ua instanceof AccountUS) {

            }
        }
    }

    /**
     * Logs the account in with its yyb info as a switch (OPT_TYPE_SWITCH with loginFlag "2") and
     * records the login info for automatic reconnection.
     */
    private void loginAccount(WeituoAccount2 rzrqAccount,
            WeituoLoginManager.WeituoLoginStateListener listener) {
        WeituoYYBInfo yybinfo = rzrqAccount.getWeituoYYBInfo();
        String yybInfoStr = WeituoLoginInfo.getYybInfoStr(yybinfo);
        // TextUtils.isEmpty treats null and "" the same, and either one opens the trade page
        // without starting a login or calling the listener.
        if (TextUtils.isEmpty(yybInfoStr)) {
            gotoTradePage(true);
            return;
        }
        String yybIndex = rzrqAccount.getmYybIndex();
        String accountType = rzrqAccount.getAccountTypeInteger() + "";
        WeituoLoginInfo weituoLoginInfo = new WeituoLoginInfo(rzrqAccount.getAccount(), rzrqAccount.getPWDText(), rzrqAccount.getComPWDText(),
                yybIndex, accountType, rzrqAccount.getDynamicPWDText(), yybInfoStr, null, rzrqAccount.isSaveComPWD(), "1", rzrqAccount.isSynccc());
        // 保存上一次交易登录信息，准备自动重连使用
        TransAutoReloginManager reloginManager = TransAutoReloginManager.getInstance(MiddlewareProxy.getHexin());
        reloginManager.setLastTransLoginData(weituoLoginInfo);
        reloginManager.setLastTransLoginTime(System.currentTimeMillis());

        // The step-two rzrq fields follow the same direct-login rule as the relogin methods.
        if (rzrqAccount instanceof AccountRZRQStepTwo) {
            AccountRZRQStepTwo account2 = (AccountRZRQStepTwo) rzrqAccount;
            RzrqAccount accountt = account2.getRzrqAccount();
            if (accountt != null) {
                String curAccount;
                String curPwd;
                if (!AccountTypeUtils.isSupportDirectLogin(rzrqAccount.getWeituoYYBInfo().yybfunc)) {
                    curAccount = account2.getRzrqAccount().getAccount();
                    curPwd = account2.getRzrqAccount()
                            .getPassword();
                } else {
                    curAccount = rzrqAccount.getAccount();
                    curPwd = rzrqAccount.getPWDText();
                }
                weituoLoginInfo.rzrqAccount = curAccount;
                weituoLoginInfo.rzrqPwd = curPwd;
            }
        }
        // loginFlag "2" is set only on this switch path; the relogin paths leave the constructor's
        // value.
        weituoLoginInfo.loginFlag = "2";
        // The account's own yyb info object is passed along with the text form built above.
        WeituoLoginManager.getInstance().loginWithYybInfo(listener, weituoLoginInfo, OPT_TYPE_SWITCH, rzrqAccount.getAccountNatureType(), rzrqAccount.getWeituoYYBInfo());
    }

    /**
     * 切换恒生账户
     *
     * @param isFromExitMoni
     */
    public void switchHsAccount(boolean isFromExitMoni, final int afterOpt, final String stockCode) {

        // Clears moni state but, unlike the other paths, sends no exit request. It then logs in
        // the last HS account without progress or a switch mark. Success leads to the second frame
        // or a third-party jump, depending on afterOpt.
        if (isFromExitMoni
                || WeituoAccountManager.getInstance().getLastLoginAccount() != null) {
            WeituoAccountManager.getInstance().removeMoniLoginState();
        }
        // With no HS account nothing else happens: there is no navigation and no message.
        WeituoAccount2 hsAcount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        if (hsAcount != null) {
            WeituoLoginManager.WeituoLoginStateListener listener = new WeituoLoginManager.WeituoLoginStateListener() {

                @Override
                public void onWeituoLoginSuccess(String loginId, String orderPrice,
                        WeituoLoginInfo data) {
                    // afterOpt OPT_TYPE_RELOGIN queues the second frame and OPT_TYPE_SWITCH jumps
                    // to the third-party broker with stockCode; any other value does nothing on
                    // success.
                    if (afterOpt == WeituoSwitchAccountManager.OPT_TYPE_RELOGIN) {
                        gotoSecondFrame();
                    } else {
                        //第三方券商跳转
                        if (afterOpt == WeituoSwitchAccountManager.OPT_TYPE_SWITCH) {
                            jumpToThirdQs(stockCode);
                        }
                    }
                }

                @Override
                public void onWeituoLoginFaild(String loginId, String errorCode,
                        WeituoLoginInfo data) {
                    // Any login failure queues the trade frame without data, even when trading is
                    // disabled.
                    gotoTradeFrame(null);
                }

                @Override
                public void handleReceiveData(StuffBaseStruct rpage,
                        WeituoLoginInfo data) {
                }
            };
            // The boolean result is ignored, and with showProgress false a login that fails to
            // start shows no connecting dialog.
            reloginWithListener(false, false, listener, 1);
        }
    }

    /**
     * Logs in a step-two rzrq account through the binding info of its main account. Precondition:
     * rzrqSTwo.getRzrqAccount() must not be null, because its password and account are read at
     * once.
     */
    public boolean loginRzrqAccount(final AccountRZRQStepTwo rzrqSTwo, final SwitchAccountCallback callback) {
        final String accountPWD = rzrqSTwo.getRzrqAccount().getPassword();
        final String account = rzrqSTwo.getRzrqAccount().getAccount();
        WeituoAccount2 mAccount = WeituoAccountManager.getInstance().getAccountByRzrqStepTwoAccount(rzrqSTwo);
        BindingWTInfo wtInfo = YKBindingAccountsManager
                .getInstance().findBindingInfo(
                        MiddlewareProxy.getUserId(),
                        mAccount);

        // Direct-login support is judged from the step-two account's own yyb func, not from the
        // main account's.
        final boolean isSupportDirectLogin =
                AccountTypeUtils.isSupportDirectLogin(rzrqSTwo.getWeituoYYBInfo().yybfunc);
        // No attempt is made, and doNothing is reported, when there is no main account, the main
        // account already has a stored password, there is no binding info, or direct login is
        // unsupported and the rzrq account or password is empty.
        if (mAccount == null || !TextUtils.isEmpty(mAccount.getPWDText())
                || wtInfo == null
                || (!isSupportDirectLogin &&
                (TextUtils.isEmpty(accountPWD) || TextUtils.isEmpty(account)))) {
            if (callback != null) {
                callback.doNothing(rzrqSTwo);
            }
            return false;
        }

        // Only the protect password is checked here; a passed fingerprint alone is not enough,
        // unlike in reloginWithListener.
        if (!YKBindingAccountsManager.getInstance()
                .hasProtectPwd(MiddlewareProxy.getUserId())) {
            if (callback != null) {
                callback.doNothing(rzrqSTwo);
            }
            return false;
        } else {
            WeituoLoginManager.WeituoLoginStateListener listener = new WeituoLoginManager.WeituoLoginStateListener() {
                @Override
                public void onWeituoLoginSuccess(String des, String msg, WeituoLoginInfo info) {
                    if (!isSupportDirectLogin) {
                        RzrqAccount rzrqAccount = new RzrqAccount();
                        rzrqAccount.setAccount(account);
                        rzrqAccount.setPassword(accountPWD);
                    }
                    if (callback != null) {
                        callback.onLoginSuccess(rzrqSTwo, info);
                    }
                }

                @Override
                public void onWeituoLoginFaild(String des, String msg, WeituoLoginInfo info) {
                    if (callback != null) {
                        callback.onLoginFailed(rzrqSTwo, info);
                    }
                }

                @Override
                public void handleReceiveData(StuffBaseStruct wldata, WeituoLoginInfo info) {

                }
            };
            // Login type 6 with showSwitchMsg true, so the switch tip dialog is queued after the
            // binding login starts.
            loginBinding(wtInfo, listener, true, 6);
            return true;
        }
    }

    /**
     * Starts a binding login with encryptType fixed at 2 and the caller's loginType, and can queue
     * the switch tip; it returns false only when the binding info is null.
     */
    private boolean loginBinding(BindingWTInfo bindingWTInfo,
            WeituoLoginManager.WeituoLoginStateListener listener, boolean showSwitchMsg, int loginType) {
        // A null binding info starts no login and queues no dialog.
        if (bindingWTInfo != null) {
            int frameId = 2648;
            if (bindingWTInfo.accountNatureType == 2) {
                frameId = 2650;
            } else if (bindingWTInfo.accountNatureType == 6) {
                frameId = 2652;
            }
            int encryptType = 2;
            WeituoLoginManager.getInstance().bindingLogin(listener, bindingWTInfo,
                    YKBindingAccountsManager.getBindingDeviceSuid(), frameId, loginType, 2, 0,
                    encryptType);
            // The tip comes from the binding info and is sent after bindingLogin has been called.
            if (showSwitchMsg) {
                Message msgS = Message.obtain();
                msgS.what = MSG_SWITCH_ACCOUNT;
                String tip = WeiTuoUtil.getChangeAccountTip(bindingWTInfo);
                msgS.obj = tip;
                getInstance().handler.sendMessage(msgS);
            }
            return true;
        }

        // Callers such as loginRzrqAccount check for a null binding info first, so this path is
        // reached only by direct calls with null.
        return false;
    }

    /**
     * For a bound account it returns true once binding info is found, after updating its wtId; it
     * returns false without the protect password or without binding info. A step-two rzrq account
     * is passed to loginRzrqAccount; anything else gives false.
     */
    private boolean reloginByWtId(WeituoAccount2 weituoAccount,
            final WeituoLoginManager.WeituoLoginStateListener listener, String wtId) {
        final WeituoAccount2 account = weituoAccount;

        // Binding takes priority: a bound step-two account never reaches the rzrq branch below.
        if (account.isBindingLoginSucc()) {
            if (!YKBindingAccountsManager.getInstance().hasProtectPwd(
                    MiddlewareProxy.getUserId())) {
                return false;
            }
            BindingWTInfo bindingWTInfo = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), weituoAccount);
            if (bindingWTInfo != null) {
                // Example: with wtId "B" and a stored "A" the binding info's wtId becomes "B"; an
                // empty wtId keeps "A". The found BindingWTInfo object itself is changed.
                if (!TextUtils.isEmpty(wtId) && !TextUtils.equals(wtId, bindingWTInfo.wtId)) {
                    bindingWTInfo.wtId = wtId;
                }
                if (bindingWTInfo.accountNatureType == 2) {
                }
                return true;
            } else {
                Logger2.log(LOG_TAG,
                        "reloginLastAccount loginWeiTuoOnBindingKey bindingWTInfo is null");
                return false;
            }
        } else if (weituoAccount instanceof AccountRZRQStepTwo) {
            // Only a step-two account with a RzrqAccount is passed on; otherwise control falls to
            // return false.
            AccountRZRQStepTwo stepTwo = (AccountRZRQStepTwo) weituoAccount;
            RzrqAccount rzrqAccount = stepTwo.getRzrqAccount();
            if (rzrqAccount != null) {
                // The result is whatever loginRzrqAccount returns, so it is false when that method
                // reports doNothing.
                return loginRzrqAccount(
                        stepTwo,
                        new SwitchAccountCallback() {
                            @Override
                            public void onLoginSuccess(WeituoAccount2 rzrqSTwo,
                                    WeituoLoginInfo info) {

                            }

                            @Override
                            public void onLoginFailed(WeituoAccount2 rzrqSTwo,
                                    WeituoLoginInfo info) {
                                // Only failures reach the caller's listener, with null des and
                                // msg; success and doNothing are not forwarded.
                                if (listener != null) {
                                    listener.onWeituoLoginFaild(null, null, info);
                                }
                            }

                            @Override
                            public void doNothing(WeituoAccount2 rzrqSTwo) {

                            }
                        });
            }
        }
        // Reached for accounts that are neither bound nor step-two rzrq, and for a step-two
        // account without a RzrqAccount.
        return false;
    }

    /**
     * 跳转到第三方券商
     */
    private void jumpToThirdQs(String stockCode) {
        // Hands the current activity, the fixed mode 3, the stock code, an empty string and the
        // trade page id to the jump control, which performs the jump.
        JumpToSupportThirdqsControl.getInstance().jumpToWeiTuo(
                MiddlewareProxy.getActivity(),
                3,
                stockCode,
                "",
                FrameIdProvider.getTradePageId());
    }

}
