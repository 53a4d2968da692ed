/*
 * Keeps the app-wide state for account sync, data-load and job-status requests and decides which
 * page an action leads to. getInstance lazily creates one shared YKManager. Its lists hold the
 * live YKLoadUserDataClient, YKQueryJobStatusClient and YKSyncAccountClient objects until each one
 * asks to be removed, plus the listeners that notifyYKSyncAccountSucc calls. The
 * executorGoToNextPageAction overloads look at an AccountCheckInfo and then start a sync, open a
 * frame, show a toast or run the caller's action. A sync started there reports back through
 * initSuccess, which reads isInitSuccess and noNeedRequestInit. The get*RequestBaseStr methods
 * build the URL-style query strings that sync requests share.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AccountUtil2;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;

public class YKManager implements YKSyncAccountClient.InitSuccessListener {

    /**
     * Holds one entry per load in flight; startLoadUserData reuses an entry whose account and qsId
     * match instead of sending a second request.
     */
    public ArrayList<YKLoadUserDataClient> mLoadDataClientList = new ArrayList<YKLoadUserDataClient>();

    public ArrayList<YKQueryJobStatusClient> mQueryJobStatusClientList = new ArrayList<YKQueryJobStatusClient>();

    /**
     * Replaced wholesale by either setZHFXAccountInfo overload; getZHFXAccountInfo returns this
     * same list object, so callers see later changes.
     */
    public ArrayList<WeituoAccount2> mZHFXAccountInfoList = new ArrayList<WeituoAccount2>();

    public ArrayList<YKSyncAccountClient> mSyncAccountClient = new ArrayList<YKSyncAccountClient>();

    public ArrayList<SyncAccountListener> mSyncAccountInfoListener = new ArrayList<SyncAccountListener>();

    /**
     * Created on the first getInstance call and kept from then on.
     */
    public static YKManager mInstance;

    /**
     * True only after the list overload of setZHFXAccountInfo, false after the single-account one.
     */
    public boolean isZHFXShowIfund = false;

    public boolean mNeedShowErrorView = true;

    public boolean isInitSuccess = false;

    /**
     * Cleared whenever executorGoToNextPageAction starts a sync; together with isInitSuccess it
     * decides between opening the page and showing the toast in initSuccess.
     */
    public boolean noNeedRequestInit;

    /**
     * Stays null until setInitRequestStatus sets it or a failure path fills in the default;
     * setInitRequestStatus can set it back to null.
     */
    public String mInitFailMessage = null;

    public boolean isInitRequestSuccess() {
        return isInitSuccess;
    }

    public static YKManager getInstance() {
        if (mInstance == null) {
            mInstance = new YKManager();
        }
        return mInstance;
    }

    public ArrayList<WeituoAccount2> getZHFXAccountInfo() {
        return mZHFXAccountInfoList;
    }

    /**
     * Before a successful init, every call asks for a sync; after it, a sync is sent when the info
     * has needsSync set or is not expired.
     */
    private boolean isNeedSendSyncReq(String customerId, AccountCheckInfo ykAccountInfo) {
        if (!isInitRequestSuccess()) {
            return true;
        }
        boolean isNeedAgain = ykAccountInfo.needsSync || !ykAccountInfo.isExpired();
        return isNeedAgain;
    }

    public void setZHFXAccountInfo(WeituoAccount2 zhfxAccountInfo) {
        isZHFXShowIfund = false;
        mZHFXAccountInfoList.clear();
        mZHFXAccountInfoList.add(zhfxAccountInfo);
    }

    /**
     * Both overloads clear the list first, so the last call decides its content.
     */
    public void setZHFXAccountInfo(ArrayList<WeituoAccount2> zhfxAccountInfos) {
        isZHFXShowIfund = true;
        mZHFXAccountInfoList.clear();
        mZHFXAccountInfoList.addAll(zhfxAccountInfos);
    }

    public boolean isZHFXShowIfundData() {
        return isZHFXShowIfund;
    }

    public void setNoNeedShowErrorLayout() {
        mNeedShowErrorView = false;
    }

    public boolean needShowErrorLayout() {
        return mNeedShowErrorView;
    }

    /**
     * Opens frame 2932 with the URL string resource as its parameter; the action is marked not to
     * run on the UI thread.
     */
    public void goZHFXPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(
                0, 2932);
        action.setParam(new EQGotoParam(19,
                MiddlewareProxy.getActivity().getString(R.string.wtyk_zhfx_url)));
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }


    /**
     * Returns false for every page and context, and saveDisplaySurveyEntry stores nothing.
     */
    public boolean needShowSurveyEntry(int page_id, Context context) {
        return false;
    }

    public void saveDisplaySurveyEntry(int page_id, Context context) {
    }

    /*
     * 根据账户的同步与初始化状态决定跳转的页面.
     */
    public void executorGoToNextPageAction(EQAction currentAction, AccountCheckInfo ykAccountInfo) {
        // The branch order matters. A null info only triggers a non-forced sync for the current
        // user, qsId and account, and runs nothing else. The load-page check comes before any sync
        // check. The toast is reached only when no sync is needed and init has not succeeded.
        if (ykAccountInfo == null) {
            YKManager.getInstance().
                    syncYKAccountInfo(MiddlewareProxy.getUserInfo().getUserId(),
                            QsInfoManager.getInstance().qsId,
                            MiddlewareProxy.getCurrentAccount(), "", false);
        } else if (isNeedGotoLoadPage(ykAccountInfo)) {
            // Frame 2150 carries the current action as its parameter.
            EQAction action = new EQGotoFrameAction(
                    1,
                    2150);

            EQGotoParam gotoParam = new EQGotoParam(
                    53,
                    currentAction);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);
        } else if (isNeedSendSyncReq(MiddlewareProxy.getUserInfo().getUserId(), ykAccountInfo)) {
            // Reset here so that a true value left from earlier cannot make initSuccess open the
            // page without isInitSuccess.
            noNeedRequestInit = false;
            YKSyncAccountClient client = new YKSyncAccountClient();
            mSyncAccountClient.add(client);
            // Flags on the info are reset before it is sent; this manager is the listener, so the
            // client's success callback reaches initSuccess.
            ykAccountInfo.resetFlags();
            client.setInitSuccessListener(this);
            client.request(ykAccountInfo);
        } else if (!isInitRequestSuccess() && !noNeedRequestInit) {
            if (TextUtils.isEmpty(mInitFailMessage)) {
                // The default is stored in mInitFailMessage, so later toasts reuse it.
                mInitFailMessage = "\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
            }
            ToastUtil.makeText(MiddlewareProxy.getActivity(), mInitFailMessage,
                    4000, 4).show();

        } else {
            // In the last branch the current account becomes the only ZHFX account, which also
            // sets isZHFXShowIfund to false, and the caller's action runs directly.
            WeituoAccount2 accountInfo = WeituoAccountManager.getInstance().
                    getAccountByQsIdAndAccountStr(MiddlewareProxy.getCurrentAccount(),
                            1);
            getInstance().setZHFXAccountInfo(accountInfo);
            MiddlewareProxy.executorAction(currentAction);
        }
    }

    public void executorGoToNextPageAction(EQAction currentAction, AccountCheckInfo ykAccountInfo,
                                           String selectedAccount) {
        if (ykAccountInfo != null
                && isNeedGotoDeclare(ykAccountInfo)) {   // 非签署用户，跳转至签署页面
            EQGotoFrameAction action = new EQGotoFrameAction(
                    1,
                    2150);

            EQGotoParam gotoParam = new EQGotoParam(
                    53,
                    currentAction);
            action.setParam(gotoParam);
            // With a selected account, the declare frame is pushed while going back to the last
            // tab.
            if (!TextUtils.isEmpty(selectedAccount)) {
                action.setGoback2LastTabAndPushView(true, true);
            }
            MiddlewareProxy.executorAction(action);
        } else if (ykAccountInfo != null && isNeedGotoLoadPage(ykAccountInfo)) {   // 非加载用户数据，跳转至加载数据页面
            EQAction action = null;
            // A forced reload opens frame 2671 with the current action as its parameter; otherwise
            // the action is parked in RuntimeDataManager and an account detail page is opened
            // instead.
            if (ykAccountInfo.isForceReload()) {
                // 强制重新加载，进入独立的加载页面
                action = new EQGotoFrameAction(
                        1,
                        2671);
                EQGotoParam gotoParam = new EQGotoParam(
                        53,
                        currentAction);
                action.setParam(gotoParam);
                MiddlewareProxy.executorAction(action);
            } else {
                // 非强制重新加载，直接去获取用户数据
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setWeiTuoJumpPageAction(currentAction);
                }
                ArrayList<WeituoAccount2> allTradeAccList = ykAccountInfo.getAccounts();
                // With several accounts and no selection, the first one is opened. With a
                // selection, every account whose getAccount equals it is opened, so no match opens
                // nothing. An empty list also opens nothing, though the action is still parked.
                if (allTradeAccList.size() > 1) {
                    if (TextUtils.isEmpty(selectedAccount)) {
                        AccountUtil2.openAccountDetail(allTradeAccList.get(0),
                                true, false);
                    } else {
                        for (WeituoAccount2 account2 : allTradeAccList) {
                            if (selectedAccount.equals(account2.getAccount())) {
                                AccountUtil2.openAccountDetail(account2,
                                        true, false);
                            }
                        }
                    }

                } else if (allTradeAccList.size() == 1) {
                    AccountUtil2.openAccountDetail(allTradeAccList.get(0), true, false);
                }
            }
        } else {
            // Reached when neither declare nor load page applies or the info is null; the caller's
            // action then runs unchanged.
            MiddlewareProxy.executorAction(currentAction);
        }
    }

    /**
     * Returns false for a null context or an unsupported account, and the unsupported case also
     * shows a notice dialog; true lets the caller go on.
     */
    public boolean checkAuthorityBeforeGotoZCFXPage(Context context, AccountCheckInfo ykAccountInfo) {
        if (context == null) {
            return false;
        }
        if (!AccountCheckManager.getInstance().
                isSupported(ykAccountInfo)) {//暂不支持
            showAlertDialog(context, context.getResources().getString(R.string.notice), context.getString(R.string.wtyk_not_support_notice));
            return false;
        }
        return true;
    }

    public void checkAndExecutorGoToYKFXDeclareAction(EQAction currentAction, final AccountCheckInfo ykAccountInfo) {
        //非签署用户，先去签署
        if (ykAccountInfo != null && isNeedGotoDeclare(ykAccountInfo)) {
            // Only users who still need to declare are sent to frame 2672; otherwise nothing runs,
            // not even currentAction.
            EQAction action = new EQGotoFrameAction(
                    1,
                    2672);

            EQGotoParam gotoParam = new EQGotoParam(
                    53,
                    currentAction);
            action.setParam(gotoParam);
            MiddlewareProxy.executorAction(action);
        }
    }

    private void showAlertDialog(Context context, String title, String notice) {
        // An empty title or notice, a null context, or a layout without ok_btn means the dialog is
        // never shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(notice) || context == null) {
            return;
        }
        final HexinDialog hexinDialog = DialogFactory.createPromptDialog(context, title, notice, context.getResources().getString(R.string.button_ok));
        View button = hexinDialog.findViewById(R.id.ok_btn);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hexinDialog.dismiss();
            }
        });
        hexinDialog.show();
    }

    public boolean isCanLoadUserDataBackground(AccountCheckInfo ykAccountInfo) {
        // A background load needs a non-null, usable info that belongs to a logged-in account; any
        // failed check gives false.
        boolean canAutoSync = ykAccountInfo != null
                && AccountCheckManager.getInstance().isUsable(ykAccountInfo);
        boolean loadable = false;
        if (canAutoSync && ykAccountInfo != null) {
            loadable = ykAccountInfo.isLoggedInAccount();
        }
        return loadable;
    }

    public YKLoadUserDataClient startLoadUserData(AccountCheckInfo ykAccountInfo) {
        Logger2.info("ykfx_", "YKManager startLoadUserData");
        // Matching uses isEqual, so only clients that have already sent a request can be reused.
        for (YKLoadUserDataClient client : mLoadDataClientList) {
            if (client.isEqual(ykAccountInfo)) {
                return client;
            }
        }
        // The status is set and the client added before saving, so the stored status reflects a
        // load that has started; the client removes itself from the list after its reply.
        ykAccountInfo.status = "1";

        YKLoadUserDataClient client = new YKLoadUserDataClient();

        client.request(ykAccountInfo);
        mLoadDataClientList.add(client);
        AccountCheckManager.getInstance()
                .save();
        return client;
    }

    public YKQueryJobStatusClient startQueryJobStatus(AccountCheckInfo ykAccountInfo) {
        Logger2.info("ykfx_", "YKManager startQueryJobStatus");
        // Follows the same reuse rule as startLoadUserData, but nothing is saved and the status is
        // left alone.
        for (YKQueryJobStatusClient client : mQueryJobStatusClientList) {
            if (client.isEqual(ykAccountInfo)) {
                return client;
            }
        }
        YKQueryJobStatusClient client = new YKQueryJobStatusClient(ykAccountInfo);
        client.request(ykAccountInfo);
        mQueryJobStatusClientList.add(client);
        return client;
    }

    public void syncYKAccountInfo(String customerId, String qsId, String account, String clientNo) {
        syncYKAccountInfo(customerId, qsId, account, clientNo, false);
    }

    private void clearYKAccountUploadData(String customerId, String account, String qsId,
                                          String clientNo) {
        // Only an existing info is reset; a missing one is not created.
        AccountCheckInfo info = AccountCheckManager.getInstance().findInfo(customerId,
                qsId, account, clientNo);
        if (info != null) {
            info.resetFlags();
        }

    }

    private void clearYKAccountsUploadData(String customerId, ArrayList<String> accounts,
                                           ArrayList<String> qsIds) {
        // The lists are paired by index, so they must be non-null and of equal size; otherwise
        // nothing is reset. Each pair is looked up with an empty clientNo.
        if (accounts == null || qsIds == null || accounts.size() != qsIds.size()) {
            return;
        }
        int size = accounts.size();
        for (int i = 0; i < size; i++) {
            String account = accounts.get(i);
            String qsId = qsIds.get(i);
            clearYKAccountUploadData(customerId, account, qsId, "");
        }
    }

    /**
     * 是否需要去做签署
     */
    public boolean isNeedGotoDeclare(AccountCheckInfo ykAccountInfo) {
        return false;
    }

    /**
     * 是否需要跳转至加载页面加载数据
     */
    public boolean isNeedGotoLoadPage(AccountCheckInfo ykAccountInfo) {
        // Returns false for any input, so executorGoToNextPageAction goes on to its later checks.
        return false;
    }

    public void removeLoadUserDataClient(YKLoadUserDataClient client) {
        // Called from YKLoadUserDataClient.onRemoveClient; removing a client that is not in the
        // list leaves the list unchanged.
        mLoadDataClientList.remove(client);
    }

    public void removeLoadUserDataClient(AccountCheckInfo ykAccountInfo) {
        // The break is needed because the list changes inside the for-each, and going on would
        // throw ConcurrentModificationException. onRemoveClient then calls the other overload,
        // which finds nothing left to remove.
        for (YKLoadUserDataClient client : mLoadDataClientList) {
            if (client.isEqual(ykAccountInfo)) {
                mLoadDataClientList.remove(client);
                client.onRemoveClient();
                break;
            }
        }
    }

    public void removeQueryJobStatusClient(YKQueryJobStatusClient client) {
        mQueryJobStatusClientList.remove(client);
    }

    public void syncYKAccountInfo(String customerId, ArrayList<String> accounts,
                                  ArrayList<String> qsIds) {
        // Unlike the single-account sync, this one always sends and does not check
        // isNeedSendSyncReq.
        YKSyncAccountClient client = new YKSyncAccountClient();
        mSyncAccountClient.add(client);
        clearYKAccountsUploadData(customerId, accounts, qsIds);
        client.request(customerId, accounts, qsIds);
    }

    /**
     * 同步账户信息，force为true时总是发送同步请求
     */
    public void syncYKAccountInfo(String customerId, String qsId, String account,
                                  String clientNo, boolean force) {
        Logger2.info("ykfx_", "syncYKAccountInfo userId=" + customerId + ",account=" + account);
        // In customer-id mode (function value 10000), customerId is replaced by the account's own
        // customer id when it has one, so the info lookup below uses that id.
        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("zhfx_use_phonenumber_or_customerid",
                        0) == 10000) {
            WeituoAccount2 accountInfo = WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(account,
                    1);
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getCustomerId())) {
                customerId = accountInfo.getCustomerId();
            }
        }
        AccountCheckInfo info = AccountCheckManager.getInstance().getOrCreateInfo(customerId, qsId,
                account, clientNo);
        // force skips only this check; the flags are still reset before the request.
        boolean isNeedSendSync = isNeedSendSyncReq(customerId, info);
        if (!isNeedSendSync && !force) {
            return;
        }
        YKSyncAccountClient client = new YKSyncAccountClient();
        mSyncAccountClient.add(client);
        clearYKAccountUploadData(customerId, account, qsId, clientNo);
        client.request(info);
    }

    //传入帐户，获取同步请求中的公共部分，包含四要素的值
    public String getRequestBaseStr(AccountCheckInfo info) {
        // Example: with user id u1, account A1, qsId 7 and wtId w, the result is
        // "Url=userid=u1&zjzh=A1&terminal=2&qsid=7&wtid=w&version=3.0"; a null info gives "". The
        // userid always comes from MiddlewareProxy, not from the info.
        if (info != null) {
            String qsId = info.qsId;
            String account = info.account;
            String clientNo = info.wtId;
            return String.format(
                    "Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0",
                    MiddlewareProxy.getUserId(), account, qsId, clientNo);
        }
        return "";
    }

    //新增当前账户新增参数的拼接
    public String getNewRequestBaseStr(AccountCheckInfo info, String functionId) {
        if (info != null) {
            String qsId = info.qsId;
            String account = info.account;
            String clientNo = info.wtId;
            String customerId = MiddlewareProxy.getUserId();
            // In customer-id mode the id comes from the account returned by
            // getLastLoginAccountWithoutMoni, if it has one; functionid and info.pVersion are then
            // appended to the base query.
            if (MiddlewareProxy.getFunctionManager().
                    getFunctionValue("zhfx_use_phonenumber_or_customerid", 0) == 10000) {
                WeituoAccount2 accountInfo = WeituoAccountManager.getInstance().
                        getLastLoginAccountWithoutMoni();
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getCustomerId())) {
                    customerId = accountInfo.getCustomerId();
                }
            }
            return String.format("Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0&functionid=%5$s&pversion=%6$s",
                    customerId, account, qsId, clientNo, functionId, info.pVersion);
        }
        return "";
    }

    // 批量验证账号请求
    public String getMultiUserAccountRequestInfo(String customerId, ArrayList<String> accounts, ArrayList<String> qsIds, String functionId, String pversion) {
        // Any empty or mismatched input gives "" rather than a partial string.
        if (TextUtils.isEmpty(customerId) || accounts == null || qsIds == null
                || accounts.size() != qsIds.size() || accounts.size() <= 0) {
            return "";
        } else {
            StringBuffer zjzhStrBuffer = new StringBuffer();
            StringBuffer qsidStrBuffer = new StringBuffer();
            String clientno = "";
            int size = qsIds.size();
            // Joins by index with commas and no trailing comma. For accounts [A1, B2] and qsIds
            // [7, 9], the query holds zjzh=A1,B2 and qsid=7,9, and wtid is left empty.
            for (int i = 0; i < size; i++) {
                zjzhStrBuffer.append(accounts.get(i));
                qsidStrBuffer.append(qsIds.get(i));
                if (i != size - 1) {
                    zjzhStrBuffer.append(",");
                    qsidStrBuffer.append(",");
                }
            }
            String userID = customerId;
            String zjzhStr = zjzhStrBuffer.toString();
            String qsidStr = qsidStrBuffer.toString();
            String wtid = clientno;
            return String.format(
                    "Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0&functionid=%5$s&pversion=%6$s",
                    userID, zjzhStr, qsidStr, wtid, functionId, pversion);
        }
    }

    public String getInitFailMessage() {
        return mInitFailMessage;
    }

    /**
     * Also overwrites the message, so passing null here makes later failure paths fall back to the
     * default text.
     */
    public void setInitRequestStatus(boolean flag, String message) {
        this.isInitSuccess = flag;
        mInitFailMessage = message;
    }

    @Override
    public void initSuccess() {
        // Called by the sync client started in executorGoToNextPageAction; the page opens only if
        // init succeeded or noNeedRequestInit is set, and otherwise the failure toast appears.
        if (isInitSuccess || noNeedRequestInit) {
            goZHFXPage();
        } else {
            if (TextUtils.isEmpty(mInitFailMessage)) {
                mInitFailMessage = "\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
            }
            ToastUtil.makeText(MiddlewareProxy.getActivity(), mInitFailMessage,
                    4000, 4).show();
        }
    }

    public void getCustomerId() {
        YKSyncAccountClient client = new YKSyncAccountClient();
        mSyncAccountClient.add(client);
        // This client stays in mSyncAccountClient, like the other sync clients, until
        // removeSyncAccountClient drops it.
        client.request(20494);
    }

    public void removeSyncAccountClient(YKSyncAccountClient client) {
        // Compares by identity and calls onRemoveInstance before removing; the break avoids
        // iterating over a changed list.
        synchronized (mSyncAccountClient) {
            for (YKSyncAccountClient c : mSyncAccountClient) {
                if (c == client) {
                    client.onRemoveInstance();
                    mSyncAccountClient.remove(c);
                    break;
                }
            }
        }
    }

    public void addYKSyncAccountListener(SyncAccountListener listener) {
        // Add, remove and notify all guard the listener list with the same lock.
        synchronized (mSyncAccountInfoListener) {
            mSyncAccountInfoListener.add(listener);
        }
    }

    public void removeYKSyncAccountListener(SyncAccountListener listener) {
        synchronized (mSyncAccountInfoListener) {
            for (SyncAccountListener l : mSyncAccountInfoListener) {
                if (l == listener) {
                    mSyncAccountInfoListener.remove(l);
                    break;
                }
            }
        }
    }

    public void notifyYKSyncAccountSucc() {
        synchronized (mSyncAccountInfoListener) {
            // Listeners are called in the order they were added, while the lock is held.
            for (SyncAccountListener listener : mSyncAccountInfoListener) {
                listener.notifySyncSucc();
            }
        }
    }

    public interface SyncAccountListener {
        void notifySyncSucc();
    }
}
