/*
 * Routes trade requests from stock pages to a trading screen. The screen is either one of the
 * app's own order frames or an external broker app, reached through a bound IQSStateService. A
 * single shared instance holds that service binder: notifyRemoteApproveSucc or bindQsStateService
 * must run first so the connection callback can fill qsStateService, and releaseQsStateService or
 * the normal buy/sell path of jumpToWeiTuoQuickTrade clears it. The jump methods classify the
 * logged-in account, store the requested stock and a navigation state in the RuntimeDataManager,
 * then build an EQ action with a page id and a parameter and pass it to
 * MiddlewareProxy.executorAction. jumpToNaviPage later reads that stored stock and state back to
 * choose a tab.
 */
package com.evtanix.middleware;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evtanix.android.supprtthirdqs.aidl.IQSStateService;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQYKGoToParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountTypeUtils;
import unnamed.AccountUtil;
import unnamed.AccountUtil2;
import unnamed.ConditionOrderShowModel;
import unnamed.FrameIdProvider;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.QiQuanAccount;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 处理支持第三方券商跳转的操作类
 * 此类为单例。因为和Qs服务相关
 */
public class JumpToSupportThirdqsControl {

    /**
     * 全局tag，log输出tag
     */
    public static final String LOG_TAG = "JumpToSupprtThirdqsControl";

    /**
     * 包名key
     */
    public final static String KEY_PACKAGE_NAME = "packagename";

    /**
     * 类名key
     */
    public final static String KEY_CLASS_NAME = "classname";

    /**
     * 调用状态key
     */
    public final static String KEY_CALL_STATE = "callstate";

    /**
     * 股票代码key
     */
    public final static String KEY_STOCK_CODE = "stockcode";

    /**
     * 股票名字key
     */
    public final static String KEY_STOCK_NAME = "stockname";

    /**
     * qs渠道名key
     */
    public final static String KEY_QS_NAME = "qsname";

    /**
     * 同花顺包名
     */
    public static final String HEXIN_PACKAGE_NAME = "com.evtanix.plat.android.Hexin";

    /**
     * 模拟账户类型
     */
    public static final int ACCOUNT_TYPE_MONI = 1;

    /**
     * 券商账号
     */
    public static final int ACCOUNT_TYPE_QS = 2;

    /**
     * 普通账户
     */
    public static final int ACCOUNT_TYPE_COMMON = 3;

    /**
     * 港股or美股 type
     */
    public static final int ACCOUNT_TYPE_HK_US = 4;

    /**
     * 账号类型，无账号
     */
    public static final int ACCOUNT_TYPE_NONE = 5;

    /**
     * Tab page ids that jumpToNaviPage indexes by the stored navigation state: state 0 uses slot
     * 0, state 1 slot 1, state 2 slot 2 and state 8 slot 3. This table is used for every account
     * type except ACCOUNT_TYPE_MONI.
     */
    public static final int[] NAVI_PAGE_IDS_DEFAULT = { 2682, 2604, 2683, 2605 };

    /**
     * Same four-slot layout, chosen when accountType is ACCOUNT_TYPE_MONI and the last login
     * account is not an AccountUS.
     */
    public static final int[] NAVI_PAGE_IDS_MONI = { 2912, 2913, 2915, 2914 };

    /**
     * Same four-slot layout, chosen when accountType is ACCOUNT_TYPE_MONI and the last login
     * account is an AccountUS.
     */
    public static final int[] NAVI_PAGE_IDS_US = { 3702, 3703, 3704, 3705 };

    /**
     * Remote action string of the last successful service resolution, which
     * notifyRemoteApproveSucc compares against to skip rebinding. It is static, so the whole
     * process shares it, and none of this class's release paths reset it.
     */
    public static String pendingRemoteAction = null;

    /**
     * 操作类单例
     */
    public static JumpToSupportThirdqsControl instance = null;

    /**
     * qs服务调用接口
     */
    public IQSStateService qsStateService = null;

    /**
     * qsService 链接容器
     */
    public ServiceConnection qsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes every qsStateService null check in this class treat the
            // broker session as absent until a new connection arrives.
            Logger2.log(LOG_TAG, "onServiceDisconnected");
            qsStateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.log(LOG_TAG, "onServiceConnected");
            // Wraps the binder in the AIDL proxy. Only after this asynchronous callback do
            // getCurrentWeiTuoType and jumpToWeiTuo query the remote login state.
            qsStateService = IQSStateService.Stub.asInterface(service);
        }
    };

    /**
     * 获取操作类
     *
     * @return 操作类实例
     */
    public static synchronized JumpToSupportThirdqsControl getInstance() {
        // The lazy creation is guarded by the synchronized method, so concurrent callers share one
        // instance and therefore one service connection.
        if (instance == null) {
            instance = new JumpToSupportThirdqsControl();
        }
        return instance;
    }

    /*
     * 期权交易跳转
     */
    public boolean jumpToOptionTrade(Context currentContext, int callState, String stockCode, String stockName, String price, int wtNum,
            String xqType) {
        // Thin alias: callState becomes the stored navigation state and wtNum becomes the target
        // page id in jumpToQiQuanTrade.
        return jumpToQiQuanTrade(currentContext, callState, stockCode, stockName, price, wtNum, xqType);
    }

    // 跳转到我的交易下的资金查询页面
    private void jumpToMyTradeCapitalPage() {
        int trdaeAccountSize = AccountUtil2.listSyncedAccounts().size();
        EQGotoFrameAction action;
        // With no synced accounts, opens frame 2252 with no parameter; otherwise opens frame 2250
        // carrying RuntimeParam 51.
        boolean flag = trdaeAccountSize <= 0;
        if (flag) {
            action = new EQGotoFrameAction(1, 2252);
        } else {
            action = new EQGotoFrameAction(1, 2250);
            action.setParam(new RuntimeParam(51, null));
        }

        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        // When the recorded origin page is 2790, the capital page is forced onto its first tab.
        if (runtimeData != null && runtimeData.getGotoMyCaptialPageFromPageId() == 2790) {
            action.setTabIndex(0);
        }
        MiddlewareProxy.executorAction(action);
    }

    public boolean isQsLoggedIn() {
        // Returns false whenever an ordinary app account is current. It reports true only when no
        // such account exists, the service is bound and the service reports a login. A
        // RemoteException counts as not logged in.
        boolean isQsLoginAndAccuontOk = MiddlewareProxy.getCurrentAccount() != null;
        if (isQsLoginAndAccuontOk) {
            return false;
        }
        try {
            return null != qsStateService && qsStateService.getQsLoginState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转操作
     *
     * @param context 当前操作的context
     * @param type 跳转类型
     * @param stockCode 股票代码
     * @param stockName 股票名字
     * @param orderNum 目标页面id
     * @return 是否跳转成功
     */
    public boolean jumpToWeiTuo(Context context, int type, String stockCode, String stockName, int orderNum) {
        Logger2.log(LOG_TAG, "jumpToWeiTuo");
        // Priority: an ordinary current account goes straight to jumpToTrade; otherwise a bound
        // and logged-in broker service gets the external app first; every other case falls back to
        // in-app trade. It returns false only when the remote call throws, and the fallback jump
        // still runs in that case.
        boolean isCurrentLogin = MiddlewareProxy.getCurrentAccount() != null;
        if (isCurrentLogin) { // 当前有普通账户
            jumpToTrade(isCurrentLogin, type, stockCode, stockName, orderNum);
        } else if (null != qsStateService) { // 当前第三方qs账号
            try {
                if (qsStateService.getQsLoginState()) { // 当前处理登陆状态
                    Logger2.log(LOG_TAG, "jumpToWeiTuo goto other qs app");
                    // If storing the payload or launching the app fails, the in-app trade opens
                    // instead. isCurrentLogin is false here, so jumpToTrade never takes its
                    // jumpToNaviPage shortcut.
                    if (!jumpToThirdQsApp(context, type, stockCode, stockName)) {
                        jumpToTrade(isCurrentLogin, type, stockCode, stockName, orderNum);
                    }
                } else {
                    jumpToTrade(isCurrentLogin, type, stockCode, stockName, orderNum);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                jumpToTrade(isCurrentLogin, type, stockCode, stockName, orderNum);
                return false;
            }
        } else {
            jumpToTrade(isCurrentLogin, type, stockCode, stockName, orderNum);
        }

        return true;
    }

    /***
     * 委托跳转，入口是股票详情页面快速买卖。 跳转逻辑：可能跳转到普通快速交易或者券商app的快速交易。
     */
    public boolean jumpToWeiTuoQuickTrade(Context context, int type, String stockCode, String price, int orderType) {
        // The account type is read before any logout or relogin; the branches below update it
        // after they change the account state.
        int currentWeiTuoType = getCurrentWeiTuoType(stockCode);
        Logger2.log(LOG_TAG, "jumpToWeiTuoQuickTrade type=" + type + ",stockCode=" + stockCode + ",price=" + price + ",num=" + orderType + ",currentWeiTuoType="
                + currentWeiTuoType);
        if (type == 0 || type == 1) {// 快速买入或快速卖出，在没有券商状态下，可直接跳转到普通交易的快速交易。
            if (currentWeiTuoType == ACCOUNT_TYPE_MONI) { // 当前模拟账户，先退出模拟账户在跳转到普通交易的快速交易。
                // After the simulated account is exited and relogged, the type is read again, so
                // the quick trade targets whatever account is now current.
                WeituoSwitchAccountManager.getInstance().reloginAfterExit(true);
                currentWeiTuoType = getCurrentWeiTuoType(stockCode);
            } else if (currentWeiTuoType == ACCOUNT_TYPE_QS && jumpToThirdQsApp(context, type, stockCode, "--")) { // 当前qs账户，此时可直接跳转到qs的快速交易下
                return true;
            }
            jumpToTradeWithState(currentWeiTuoType, type, stockCode, price, orderType);
        } else if (type == 2 || type == 3) { // 普通买入或普通卖出，则退出模拟或券商账户，再跳转到普通交易的普通交易。
            if (currentWeiTuoType == ACCOUNT_TYPE_COMMON) {
                // For normal buy or sell, the ordinary account is logged out and the type is
                // forced to NONE. For example, a code that is neither HK nor US then resolves to
                // frame 2602 in getNormalTradePageId.
                WeituoAccountManager.getInstance().logoutHSAccount();
                currentWeiTuoType = ACCOUNT_TYPE_NONE;
            } else if (currentWeiTuoType == ACCOUNT_TYPE_QS) {
                if (null != qsStateService) {
                    try {
                        // A failing exitQsAM is only logged. The unbind goes through the
                        // application object, which is the context notifyRemoteApproveSucc binds
                        // with.
                        qsStateService.exitQsAM();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    HexinApplication.getHxApplication().unbindService(qsServiceConnection);
                    qsStateService = null;
                }
                // Even when no service was bound, a QS type collapses to NONE so the normal trade
                // page is chosen.
                currentWeiTuoType = ACCOUNT_TYPE_NONE;
            }
            jumpToTradeWithState(currentWeiTuoType, type, stockCode, price, orderType);
        } else {
            // Types other than 0 to 3 change no account and go straight to the page selection.
            jumpToTradeWithState(currentWeiTuoType, type, stockCode, price, orderType);
        }
        return true;
    }

    /**
     * 普通委托账号交易跳转入口
     *
     * @param context 当前操作的context
     * @param type 跳转类型
     * @param stockCode 股票代码
     * @param stockName 股票名字
     * @param orderNum 目标页面id
     * @return 是否已有账号并继续跳转
     */
    public boolean jumpToHsTrade(Context context, int type, String stockCode, String stockName, int orderNum) {
        WeituoAccount2 lastLoginHSAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        // Three cases. A stored account with a real account value and nature type other than 1
        // gets a toast and false. No HS account at all opens login and returns false. Anything
        // else, including a stored record whose getAccount is null, continues to jumpToWeiTuo.
        if (lastLoginHSAccount != null && lastLoginHSAccount.getAccount() != null && lastLoginHSAccount.getAccountNatureType() != 1) {
            ToastUtil.makeText(context, "请切换普通委托账号之后再尝试操作！", 2000, 3).show();
            return false;
        } else if (lastLoginHSAccount == null) {
            EQAction action = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());

            EQAction am = new EQGotoFrameAction(1, orderNum);

            EQStockOptionStockInfo transParam = new EQStockOptionStockInfo(stockName, stockCode);
            // EQGotoParam 21 carries the stock to the destination frame. RuntimeParam 53 on the
            // login frame holds that frame action as the follow-up to run after login.
            am.setParam(new EQGotoParam(21, transParam));
            action.setParam(new RuntimeParam(53, am));
            MiddlewareProxy.executorAction(action);
            return false;
        } else {
            jumpToWeiTuo(context, type, stockCode, stockName, orderNum);
            return true;
        }
    }

    /**
     * 是否为港股,美股，且已登录港美股委托账号
     *
     * @param stockCode 股票代码
     */
    private boolean isHkUsWithLoginAccount(String stockCode) {
        // Both conditions must hold: the code is an HK or US stock, and an HK/US trading account
        // is logged in.
        return ((MiddlewareProxy.isHKStock(stockCode) || MiddlewareProxy.isUSStock(stockCode)) && MiddlewareProxy.getHkUsLoginWeiTuoAccount() != null);
    }

    /**
     * 返回是否有要处理的导航交易stock
     *
     * @return 是否有交易缓存
     */
    public boolean hasPendingTransStock() {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        // Pending only when a stored stock exists and the navigation state is 0 or 1. Stored
        // states such as 2, 3 or 8 are not counted here.
        boolean hasPendingTransStock = runtimeData != null && runtimeData.getTransStock() != null && (runtimeData.getNaviState() == 0 || runtimeData.getNaviState() == 1);
        return hasPendingTransStock;
    }

    private int getCurrentWeiTuoType(String stockCode) {
        // The ordinary login is checked first, and within it simulated beats HK/US, which beats
        // common. For example, a non-simulated login with an HK code and an HK/US account gives
        // ACCOUNT_TYPE_HK_US even if a common account also exists. A login without YYB info falls
        // to the broker-service check, and a RemoteException leaves NONE.
        int mAccountType = ACCOUNT_TYPE_NONE;
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        boolean isCurrentLogin = lastLoginAccount != null;
        if (isCurrentLogin && lastLoginAccount.getWeituoYYBInfo() != null) { // 当前有普通账户
            if (lastLoginAccount.getWeituoYYBInfo().isMoni) { // 模拟账号
                mAccountType = ACCOUNT_TYPE_MONI;
            } else if (isHkUsWithLoginAccount(stockCode)) { // 港股美港股直接交易
                mAccountType = ACCOUNT_TYPE_HK_US;
            } else if (MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni() != null) {
                mAccountType = ACCOUNT_TYPE_COMMON;
            }
        } else if (qsStateService != null) { // 当前第三方qs账号
            try {
                if (qsStateService.getQsLoginState()) { // 当前处理登陆状态
                    mAccountType = ACCOUNT_TYPE_QS;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return mAccountType;
    }

    public boolean jumpToQiQuanTrade(Context context, int jumpFromStockData, String stockCode, String stockName, String price, int pageId, String xqtype) {

        // The login page is the default target, used when no non-simulated account with a real
        // account value exists. The cases below replace it, or return early before anything is
        // stored.
        EQAction action = new EQGotoFrameAction(1, FrameIdProvider.getLoginPageId());
        EQStockOptionStockInfo transParam = new EQStockOptionStockInfo(stockName, stockCode, price);
        transParam.setXqType(xqtype);
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (lastLoginAccount != null && lastLoginAccount.getAccount() != null) {
            int accountNatureType = lastLoginAccount.getAccountNatureType();
            if (accountNatureType != 1) {
                String toastMsg = "请切换期权账号之后再尝试操作！";
                ToastUtil.makeText(context, toastMsg, 2000, 3).show();
                return false;
            }
            // Nature type 1 is treated as an AccountHS here to reach its option sub-account.
            QiQuanAccount mQiquanAccount = ((AccountHS) lastLoginAccount).getQiQuanAccount();
            if (mQiquanAccount != null) {
                long loginSuccessTime = lastLoginAccount.getLoginSuccessTime();
                // A valid option session opens pageId directly. The auto-login case returns true
                // without executing any action and without storing the stock. Otherwise frame 3600
                // opens.
                if (mQiquanAccount.isSessionValid(loginSuccessTime)) {
                    action = new EQGotoFrameAction(1, pageId);
                } else if (mQiquanAccount.needsAutoLogin(loginSuccessTime)) {
                    String toastMsg = "正在为您自动登录期权账号！！";
                    ToastUtil.makeText(context, toastMsg, 2000, 3).show();
                    QiQuanAccount account = new QiQuanAccount();
                    account.setUserName(mQiquanAccount.getUserName());
                    account.setPassword(mQiquanAccount.getPassword());
                    return true;
                } else {
                    action = new EQGotoFrameAction(1, 3600);
                }
            } else {
                // Without an option sub-account, the trade page opens, on navigation tab 3601 when
                // isSpecialQsId is true.
                if (AccountUtil.isSpecialQsId()) {
                    int pageid = FrameIdProvider.getTradePageId();
                    action = new EQGotoPageNaviAction(1, pageid, 3601);
                } else {
                    action = new EQGotoFrameAction(1, FrameIdProvider.getTradePageId());
                }
            }
        }
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeData != null) {
            // The stock is stored as a separate info object with hasUsed set to false.
            // jumpToNaviPage discards it once hasUsed becomes true.
            runtimeData.setNaviState(jumpFromStockData);
            EQStockOptionStockInfo info = new EQStockOptionStockInfo(stockName, stockCode, price);
            info.setXqType(xqtype);
            info.setHasUsed(false);
            runtimeData.setTransStock(info);
        }
        EQGotoParam param = new EQGotoParam(49, transParam);
        action.setParam(param);
        // When isSpecialQsId is true, the param is also kept as the temp param. With no usable
        // account, the login action carries a follow-up trade-page navigation action to tab 3601
        // that wraps the same param.
        if (AccountUtil.isSpecialQsId()) {
            runtimeData.setTempEQParam(param);
            if (lastLoginAccount == null || lastLoginAccount.getAccount() == null) {
                EQAction am = new EQGotoPageNaviAction(1, FrameIdProvider.getTradePageId(), 3601);
                am.setParam(param);
                action.setParam(new RuntimeParam(53, am));
            }
        }
        MiddlewareProxy.executorAction(action);
        return true;
    }

    /**
     * 绑定qs服务回调
     *
     * @param context 当前操作的context
     * @param remoteAction 服务调用url
     * @return 无效
     */
    public boolean bindQsStateService(Context context, String remoteAction) {
        Logger2.log(LOG_TAG, "bindQSStateService remoteAction=" + remoteAction);
        // The action string is resolved to an explicit component before binding, because
        // bindService needs an explicit intent on current Android. The method returns false on
        // every path, and qsStateService is filled only later in onServiceConnected.
        // pendingRemoteAction is recorded only when resolution succeeded.
        Intent serviceIntent = new Intent(remoteAction);
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(serviceIntent, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return false;
        }
        serviceIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
        context.bindService(serviceIntent, qsServiceConnection, Context.BIND_AUTO_CREATE);
        pendingRemoteAction = remoteAction;
        return false;
    }

    /**
     * Qs调用方法，当前跳转逻辑需要告知同花顺当前的调用的信息和登陆状态。
     *
     * @param remoteAction 服务调用url
     * @return 无效
     */
    public boolean notifyRemoteApproveSucc(String remoteAction) {
        Logger2.log(LOG_TAG, "notifyRemoteApproveSucc remoteAction=" + remoteAction);

        HexinApplication hxApplication = HexinApplication.getHxApplication();
        // Binding is skipped only when a service is connected and the action equals the recorded
        // one. The same action arriving while the connection is still pending, with qsStateService
        // null, binds again. The method always returns true.
        if (hxApplication != null) {
            // 已绑定同一服务时不再重复绑定
            if (qsStateService == null || pendingRemoteAction == null || !remoteAction.equals(pendingRemoteAction)) {
                bindQsStateService(hxApplication, remoteAction);
            }
        }
        return true;
    }

    /**
     * 退出时候调用
     *
     * @param context 当前操作的context
     */
    public void releaseQsStateService(Context context) {
        // The context must be the one the service was bound through, or unbindService throws. If
        // exitQsAM throws, the unbind and the reset still run.
        Logger2.log(LOG_TAG, "destory mQSStateService=" + qsStateService);
        try {
            if (null != qsStateService) {
                try {
                    qsStateService.exitQsAM();
                } catch (Exception exitError) {
                    exitError.printStackTrace();
                }
                context.unbindService(qsServiceConnection);
                // Nulling the field right away makes later QS checks skip the remote calls without
                // waiting for onServiceDisconnected.
                qsStateService = null;
            }
        } catch (Exception e) {
            // If unbindService throws, for example because the connection was never registered
            // through this context, the reset above is skipped and qsStateService keeps its value.
            e.printStackTrace();
        }
    }

    /**
     * 普通交易跳转
     *
     * @param isCurrentLogin 当前是否有普通账号
     * @param type 跳转类型
     * @param stockCode 股票代码
     * @param stockName 股票名字
     * @param orderNum 目标页面id
     */
    public void jumpToTrade(boolean isCurrentLogin, int type, String stockCode, String stockName, int orderNum) {
        // Type -1 stores nothing. Any other type is saved as the navigation state together with
        // the stock, for jumpToNaviPage to read.
        if (type != -1) { // navi
            RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeData != null) {
                runtimeData.setNaviState(type);
                runtimeData.setTransStock(new EQBasicStockInfo(stockName, stockCode));
            }
        }
        // With a current account, the main trade page as target and no Rzrq account, the code
        // defers to jumpToNaviPage(0). That call reads the stock stored just above, so the storing
        // must come first.
        if (isCurrentLogin && orderNum == FrameIdProvider.getTradePageId() && !WeituoAccountManager.getInstance().isCurrentAccountRzrq()) {
            getInstance().jumpToNaviPage(0);
        } else {
            EQTechStockInfo transParam = new EQTechStockInfo(stockName, stockCode);
            EQAction action;
            // Frames 2911 and 2628 open as requested. Any other target is replaced by frame 2647
            // when isCurrentAccountRzrq is true.
            if (orderNum == 2911 || orderNum == 2628) {
                action = new EQGotoFrameAction(1, orderNum);
            } else {
                if (WeituoAccountManager.getInstance().isCurrentAccountRzrq()) {
                    action = new EQGotoFrameAction(1, 2647);
                } else {
                    action = new EQGotoFrameAction(1, orderNum);
                }
            }
            action.setParam(new EQGotoParam(21, transParam));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * qs调用第三方qs的处理接口。
     *
     * @param context 当前操作的context
     * @param type 跳转类型
     * @param stockCode 股票代码
     * @param stockName 股票名字
     * @return 是否跳转成功
     */
    public boolean jumpToThirdQsApp(Context context, int type, String stockCode, String stockName) {
        Logger2.log(LOG_TAG, "jumpToThirdQSApp callstate=" + type + ",stockCode=" + stockCode + ",stockName=" + stockName);
        // Returns false when no QS app info exists. The payload is written first, and the app is
        // launched only if that write succeeded.
        QsAppInfo currentQsAppInfo = WeituoAccountManager.getInstance().getCurrentQsAppInfo();
        boolean jumpsuccess = false;
        if (null != currentQsAppInfo) {
            if (sendQsDataInfo(type, HEXIN_PACKAGE_NAME, stockCode, stockName, currentQsAppInfo.qsName)) {
                jumpsuccess = launchQsApp(context, currentQsAppInfo);
            }
        }
        return jumpsuccess;
    }

    /**
     * 拉起Qs第三方app
     *
     * @param context 当前操作的context
     * @param currentQsAppInfo 当前Qs服务相关信息
     */
    public boolean launchQsApp(Context context, QsAppInfo currentQsAppInfo) {
        boolean launchQSAppSuccess = false;
        if (currentQsAppInfo != null) {
            // The qsAppInfo field is used as the package name for the intent launch.
            final String qsPackageName = currentQsAppInfo.qsAppInfo;
            final String qsClassName = currentQsAppInfo.qsActivityName;
            Logger2.log(LOG_TAG, "jump qsPackageName=" + qsPackageName + ",qsClassName=" + qsClassName);
            try {
                // App type "1" launches through the scheme; any other value launches through the
                // explicit package and activity. Success only means no exception was thrown.
                if ("1".equals(currentQsAppInfo.qsAppType)) {
                    HexinUtils.jumpToQsAppUseScheme(currentQsAppInfo.qsScheme, context);
                } else {
                    HexinUtils.jumpToQsAppUseIntent(context, qsPackageName, qsClassName);
                }
                launchQSAppSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchQSAppSuccess;
    }

    /**
     * 设置qs传递数据
     *
     * @param type 跳转类型
     * @param packgeName 传入的类名
     * @param stockCode 股票代码
     * @param stockName 股票名字
     * @param qsName qs渠道名
     */
    public boolean sendQsDataInfo(int type, String packgeName, String stockCode, String stockName, String qsName) {
        Logger2.log(LOG_TAG, "setQSDataInfo");
        Context activity = MiddlewareProxy.getActivity();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // KEY_PACKAGE_NAME gets the running activity's package, while KEY_CLASS_NAME gets the
            // packgeName argument, which jumpToThirdQsApp passes as HEXIN_PACKAGE_NAME. The JSON
            // string is stored on the application object. The method returns false only on
            // JSONException.
            jsonObject.put(KEY_PACKAGE_NAME, activity.getPackageName());// 同花顺包名
            jsonObject.put(KEY_CLASS_NAME, packgeName);
            jsonObject.put(KEY_CALL_STATE, type);// 调用状态
            jsonObject.put(KEY_STOCK_CODE, stockCode);// 对应stockCode.
            jsonObject.put(KEY_STOCK_NAME, stockName);// 对应stockName
            jsonObject.put(KEY_QS_NAME, qsName);
            Logger2.log(LOG_TAG, "setQSDataInfo qsdata==" + jsonObject.toString());
            HexinApplication.getHxApplication().setQsDataInfo(jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到不同页的交易界面。
     *
     * @param currentWeiTuoType 当前登陆账号的类型
     * @param type 跳转类型
     * @param stockCode 股票代码
     * @param price 股票价格
     * @param orderType 委托数量
     */
    public void jumpToTradeWithState(int currentWeiTuoType, int type, String stockCode, String price, int orderType) {
        int state = -1;
        // Type 0 or 2 maps to state 0 and type 1 or 3 maps to state 1; every other type gives -1.
        // For example, type 3 gives state 1.
        if (type == 2 || type == 0) {
            state = 0; // 普通买入
        } else if (type == 3 || type == 1) {
            state = 1; // 普通卖出
        }

        // Two separate objects with an empty name are built: an EQTechStockInfo as the action
        // parameter and an EQBasicStockInfo as the stored stock.
        EQBasicStockInfo info = new EQTechStockInfo("", stockCode);

        info.mPrice = price;
        info.mWTOrderNum = orderType;

        EQAction action;
        // MONI opens frame 2605, HK_US opens 2911 and COMMON uses buildFrameAction(null). NONE and
        // QS both fall to getNormalTradePageId.
        if (currentWeiTuoType == ACCOUNT_TYPE_MONI) {
            action = new EQGotoFrameAction(1, 2605);
        } else if (currentWeiTuoType == ACCOUNT_TYPE_HK_US) {
            action = new EQGotoFrameAction(1, 2911);
        } else if (currentWeiTuoType == ACCOUNT_TYPE_COMMON) {
            action = FrameIdProvider.buildFrameAction(null);
        } else {
            int pageId = getNormalTradePageId(stockCode);
            action = new EQGotoFrameAction(1, pageId);
        }
        action.setParam(new EQGotoParam(21, info));

        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeData != null) {
            runtimeData.setNaviState(state);
            EQBasicStockInfo transInfo = new EQBasicStockInfo("", stockCode);
            transInfo.mPrice = price;
            transInfo.mWTOrderNum = orderType;
            runtimeData.setTransStock(transInfo);
        }
        MiddlewareProxy.executorAction(action);
    }

    private int getNormalTradePageId(String stockCode) {
        int pageId;
        // HK or US codes give 2628; every other code gives 2602.
        if (MiddlewareProxy.isHKStock(stockCode) || MiddlewareProxy.isUSStock(stockCode)) {
            pageId = 2628;
        } else {
            pageId = 2602;
        }
        return pageId;
    }

    /**
     * 跳转导航导航交易
     *
     * @param accountType 交易类型
     */
    public boolean jumpToNaviPage(int accountType) {
        // The checks run in order: stored stock, then the capital-page flag, then the pending
        // post-login action, then the US or HK account fallbacks. It returns true whenever an
        // action was executed and false when nothing applied or a state 4 to 6 check rejected the
        // jump.
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        int needLoginStockPageId;
        int[] navPageIds;
        if (accountType == ACCOUNT_TYPE_MONI) {
            if (lastLoginAccount instanceof AccountUS) {
                needLoginStockPageId = 3701;
                navPageIds = NAVI_PAGE_IDS_US;
            } else {
                navPageIds = NAVI_PAGE_IDS_MONI;
                needLoginStockPageId = 2930;
            }
        } else {
            needLoginStockPageId = FrameIdProvider.getLegacyTradePageId();
            navPageIds = NAVI_PAGE_IDS_DEFAULT;
        }
        // Needs a stored stock and an account accepted by checkAccountForTab. The default action
        // opens tab 0, so an unmatched state such as -1 or 7 lands there. For example, state 8
        // with the default table opens tab 2605.
        if (runtimeData != null && runtimeData.getTransStock() != null && WeituoNaviStatusControl.getInstance().checkAccountForTab(accountType)) {
            EQAction action;
            EQBasicStockInfo info = runtimeData.getTransStock();
            action = new EQGotoPageNaviAction(1, needLoginStockPageId, 0);
            // The parameter is a fresh copy carrying name, code, price and order count. Apart from
            // the cases that clear it, the stored stock remains in place.
            EQBasicStockInfo myinfo = new EQTechStockInfo(info.mStockName, info.mStockCode);
            myinfo.mPrice = info.mPrice;
            myinfo.mWTOrderNum = info.mWTOrderNum;
            if (runtimeData.getNaviState() == 0) {
                action = new EQGotoPageNaviAction(1, needLoginStockPageId, navPageIds[0]);
            } else if (runtimeData.getNaviState() == 1) {
                action = new EQGotoPageNaviAction(1, needLoginStockPageId, navPageIds[1]);
            } else if (runtimeData.getNaviState() == 2) {
                action = new EQGotoPageNaviAction(1, needLoginStockPageId, navPageIds[2]);
            } else if (runtimeData.getNaviState() == 8) {// 对应可转债
                action = new EQGotoPageNaviAction(1, needLoginStockPageId, navPageIds[3]);
            } else if (runtimeData.getNaviState() == 3) {
                // For state 3, accountType 0 opens navigation 3021 on tab 2633. MONI opens frame
                // 2911 and clears the stored stock. Other account types keep the default action.
                if (accountType == 0) {
                    action = new EQGotoPageNaviAction(1, 3021, 2633);
                } else if (accountType == ACCOUNT_TYPE_MONI) {
                    action = new EQGotoFrameAction(0, 2911);
                    runtimeData.setTransStock(null);
                }
            } else if ((runtimeData.getNaviState() == 4 || runtimeData.getNaviState() == 5 || runtimeData.getNaviState() == 6) && accountType == 0) {
                // States 4 to 6 apply only to accountType 0. Without YYB function support, the
                // method returns false and keeps the stored stock. An option stock already used is
                // cleared and rejected; an unused one opens frame 3600; a non-option stock keeps
                // the default action.
                if (!isLastAccountYybFuncEnabled()) {
                    return false;
                }
                if (info instanceof EQStockOptionStockInfo) {
                    if (((EQStockOptionStockInfo) info).isHasUsed()) {
                        runtimeData.setTransStock(null);
                        return false;
                    } else if (isLastAccountYybFuncEnabled()) {
                        action = new EQGotoFrameAction(0, 3600);
                    }
                }
            } else if (runtimeData.getNaviState() == 9) {
                // 转债买入
                action = new EQGotoFrameAction(1, 2610);
            }

            action.setParam(new EQGotoParam(21, myinfo));
            MiddlewareProxy.executorAction(action);
            return true;
        } else if (AbstractWeituoLogin.jumpToMyTradeCaptialPage && accountType != ACCOUNT_TYPE_MONI) { // 交易登陆之后跳转到资金查询界面
            // The flag is cleared before the jump, so the capital page opens once per flag set.
            AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
            jumpToMyTradeCapitalPage();
            return true;
        } else if (runtimeData != null && runtimeData.getWeiTuoJumpPageAction() != null) { // 执行交易登录后待跳转的页面动作
            // The pending action runs once and is then cleared. YK parameters are routed through
            // YKManager together with their account.
            EQAction action = runtimeData.getWeiTuoJumpPageAction();
            if (action.getParam() instanceof EQYKGoToParam) {
                YKManager.getInstance().executorGoToNextPageAction(action, ((EQYKGoToParam) action.getParam()).getYKAccount(), "");
            } else {
                MiddlewareProxy.executorAction(action);
            }
            runtimeData.setWeiTuoJumpPageAction(null);
            return true;
        } else if (accountType != ACCOUNT_TYPE_MONI && lastLoginAccount instanceof AccountUS) {// 美港股交易如果登陆跳转
            // Fallbacks for non-simulated callers with no other work: a US account opens
            // navigation 3701 on tab 3705, and an HK account opens frame 2911.
            EQAction action = new EQGotoPageNaviAction(1, 3701, 3705);
            MiddlewareProxy.executorAction(action);
            return true;
        } else if (accountType != ACCOUNT_TYPE_MONI && lastLoginAccount instanceof AccountHK) {
            EQAction action = new EQGotoFrameAction(0, 2911);
            MiddlewareProxy.executorAction(action);
            return true;
        }
        return false;
    }

    private boolean isLastAccountYybFuncEnabled() {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // True only when a last login account has YYB info whose yybfunc is accepted by
        // AccountTypeUtils.
        return lastLoginAccount != null && lastLoginAccount.getWeituoYYBInfo() != null
                && AccountTypeUtils.isYybFuncEnabled(lastLoginAccount.getWeituoYYBInfo().yybfunc);
    }

    private void parseCondiExtra(RuntimeParam weituoLoginParam) {
        ConditionOrderShowModel condiMode = (ConditionOrderShowModel) weituoLoginParam.getExtraValue("condi");
    }

    /**
     * 跳转到普通股票交易页面：包括A股，港股等
     *
     * @param stock 要交易的股票
     * @return 返回需要跳转的页面id，用于设置参数
     */
    public int getTradePageId(EQBasicStockInfo stock) {
        // lastHsLoginAccount holds the last login of any kind, while lastLoginHSAccount holds the
        // last HS login; the YYB info comes from the former.
        WeituoAccount2 lastHsLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        WeituoAccount2 lastLoginHSAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        WeituoAccount2 lastLoginGMGAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        WeituoYYBInfo lastWeituoYYBInfo = null;
        if (lastHsLoginAccount != null) {
            lastWeituoYYBInfo = lastHsLoginAccount.getWeituoYYBInfo();
        }

        int pageId = -1;
        // Market checks run in order: isUsMarket, isType73, HK, then by account. Without GM trade
        // support, both ListJ and HK markets open 2602.
        if (MarketUtils.isUsMarket(stock.mMarket)) {
            // US market: with GM support, a US account gives 2911 and anything else gives 2628;
            // without GM support the result is 2602.
            if (MiddlewareProxy.isSupportGMTrade()) {
                if (lastLoginGMGAccount instanceof AccountUS) {
                    pageId = 2911;
                } else {
                    pageId = 2628;
                }
            } else {
                pageId = 2602;
            }
        } else if (MarketUtils.isType73(stock.mMarket)) /* 险企产品 */{
            // A simulated last login triggers a relogin. The account checks below use values read
            // before that call, so the relogin does not change the page chosen here.
            if ((lastWeituoYYBInfo != null) && lastWeituoYYBInfo.isMoni) {
                WeituoSwitchAccountManager.getInstance().reloginAfterExit(true);
            }

            WeituoAccountManager.getInstance().getLastLoginAccount();
            if (lastLoginHSAccount instanceof AccountHS) {
                pageId = FrameIdProvider.getTradePageId();
            } else if (MiddlewareProxy.isSupportGMTrade() && (lastLoginGMGAccount instanceof AccountHK)) {
                pageId = 2911;
            } else {
                pageId = 2602;
            }
        } else if (MiddlewareProxy.isHKMarket(stock.mMarket)) {
            if (MiddlewareProxy.isSupportGMTrade()) {
                if (lastLoginGMGAccount instanceof AccountHK) {
                    pageId = 2911;
                } else {
                    pageId = 2628;
                }
            } else {
                pageId = 2602;
            }
        } else if (lastWeituoYYBInfo != null && lastWeituoYYBInfo.isMoni) {
            pageId = 5001;
        } else if (lastLoginHSAccount instanceof AccountHS) {
            pageId = FrameIdProvider.getTradePageId();
        } else if (TextUtils.isEmpty(stock.mMarket)) {
            // Empty market: an HK or US last login gives 2911. For example, market "" with a last
            // AccountHK gives 2911, while a non-empty unmatched market with no HS account gives
            // 2602.
            if (lastHsLoginAccount instanceof AccountHK || lastHsLoginAccount instanceof AccountUS) {
                pageId = 2911;
            } else {
                pageId = 2602;
            }
        } else {
            pageId = 2602;
        }
        return pageId;

    }

}
