/*
 * Drives login for the moni account and the follow-up rzrq account steps, through one shared
 * instance. loginMoniAccount stores the account, builds a WeituoLoginInfo and hands it to
 * WeituoLoginManager with dataListener. Replies come back as text or resource structs, which
 * processTextStruct and processResourceStruct turn into LoginCallback calls; a successful login
 * rebuilds an AccountMoni through setupMoniAccount. checkRzrqOpen starts a chain:
 * RZRQIsOpenNetClient asks whether the account is launched and falls back to RZRQOpenNetClient to
 * add it, and both then call queryRzrqAccount, whose rzrqListener attaches an RzrqAccount or posts
 * an error to handler. handler runs on the main looper, so frame jumps and dialogs from these
 * replies run on the UI thread.
 */
package com.evtanix.android.weituo.moni;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.RuntimeDataManager;
import unnamed.WeituoLoginInfo;
import unnamed.ResponseParser;
import unnamed.MoniAccount;
import unnamed.DataReceiver;
import unnamed.MoniResponse;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.RzrqAccount;

/**
 * Callers reach it through getInstance(). All fields are public, so other classes can read or
 * replace moniAccount, pendingAccount and loginCallback directly.
 */
public class WeituoLoginMoniManager {

    /**
     * ZERO_CODE and SUCCESS_CODE hold the same string. ZERO_CODE is checked against add_user
     * replies in processResourceStruct, and SUCCESS_CODE against replies to the two rzrq clients.
     */
    public static final String ZERO_CODE = "0";

    public static final String SUCCESS_CODE = "0";

    /**
     * An add_user reply with this code is reported as STAT_USER_EXISTS.
     */
    public static final String EXISTS_CODE = "-100";

    /**
     * buildAccount writes this as the customerCode string "1000000".
     */
    public static final int DEFAULT_KHZJ = 1000000;

    /**
     * The STAT_ values are the first argument of notifyLoginStat; processResourceStruct chooses
     * among them.
     */
    public static final int STAT_MOBILE_BIND = 1;

    public static final int STAT_ADD_FAILED = 2;

    public static final int STAT_ADD_SUCCESS = 3;

    public static final int STAT_USER_EXISTS = 4;

    public static final int STAT_LOGIN_OK = 5;

    public static final int STAT_NO_MOBILE = 6;

    /**
     * TYPE_LOGIN and TYPE_OTHER are the what values that handler switches on.
     */
    public static final int TYPE_LOGIN = 1;

    public static final int TYPE_OTHER = 2;

    /**
     * Written as qsid and QsId of the AccountMoni that setupMoniAccount builds, and used as the
     * second field of the login params.
     */
    public static final String MONI_QS_ID = "56";

    /**
     * A text struct with this id is the only reply rzrqListener treats as success; any other id
     * has its content shown as an error.
     */
    public static final int RZRQ_ACCOUNT_ID = 3044;

    /**
     * Only createRequest uses this. loginMoniAccount builds its own params, which are the same
     * fields without the trailing "#".
     */
    public static final String MONI_PARAMS = "555#56#1#0#";

    /**
     * Created on the first getInstance call and never cleared here.
     */
    public static WeituoLoginMoniManager instance = null;

    /**
     * The account last passed to loginMoniAccount.
     */
    public MoniAccount moniAccount;

    /**
     * Set from outside; WeituoLoginMoniMatch reads it to fill its default entry and to log in when
     * that entry is tapped.
     */
    public MoniAccount pendingAccount;

    public static WeituoLoginMoniManager getInstance() {
        if (instance == null) {
            instance = new WeituoLoginMoniManager();
        }
        return instance;
    }

    /**
     * Single receiver of all notifications. loginWithCallback replaces it and clearLoginCallback
     * drops it, and every notify call checks it for null first.
     */
    public LoginCallback loginCallback;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TYPE_LOGIN:
                    // Sent by rzrqListener once the rzrq login succeeds, and opens frame 2647.
                    EQGotoFrameAction aciton = new EQGotoFrameAction(0, 2647);
                    MiddlewareProxy.executorAction(aciton);
                    break;
                case TYPE_OTHER:
                    // The dialog text travels in obj; an obj that is not a String shows nothing.
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        showDialog((String) obj);
                    }
                default:
                    break;
            }
        }
    };

    public MoniAccount getMoniAccount2() {
        return moniAccount;
    }

    public void setMoniAccount2(MoniAccount moniAccount) {
        this.moniAccount = moniAccount;
    }

    public MoniAccount getPendingAccount() {
        return pendingAccount;
    }

    public void setPendingAccount(MoniAccount pendingAccount) {
        this.pendingAccount = pendingAccount;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void clearLoginCallback() {
        loginCallback = null;
    }

    /**
     * Rebuilds the moni AccountMoni from the account stored in the runtime data manager. Nothing
     * happens when there is no data manager or no stored account.
     */
    public void setupMoniAccount() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        WeituoYYBInfo yybInfo = new WeituoYYBInfo();
        MoniAccount moniAccount = runtimeDataManager.getMoniAccount();
        if (moniAccount != null) {

            // The cast relies on nature type 5 producing an AccountMoni.
            AccountMoni account = (AccountMoni) WeituoAccount2
                    .generateAccountByAccountNatureType(5);
            // The account is marked logged in before it is registered, so rzrqListener finds it
            // already logged in.
            account.loginSuccess();
            account.setAccount(moniAccount.capitalAccount);
            yybInfo.addAccount(account);
            yybInfo.isMoni = true;
            // Both qsname and yybname take yybName.
            yybInfo.qsname = moniAccount.yybName;
            yybInfo.yybname = moniAccount.yybName;
            yybInfo.qsid = MONI_QS_ID;
            account.setWeituoYYBInfo(yybInfo);
            account.setQsId(MONI_QS_ID);
            // rzrqListener later fetches this registered account to attach the RzrqAccount, so the
            // rzrq step needs this call to have run first.
            WeituoAccountManager.getInstance().setMoniAccount(account);
        }

    }

    /**
     * A returned login resource: sets up the simulated account and reports the login as done.
     */
    public void handleReturnResource() {
        // Follows the same steps as processResourceStruct does for a type 1 reply that carries a
        // buffer.
        setupMoniAccount();
        if (loginCallback != null) {
            loginCallback.notifyLoginStat(STAT_LOGIN_OK, null);
        }
    }

    /**
     * The result arrives later through the receive chain; nothing is returned here.
     */
    public void checkRzrqOpen(String accountid) {
        RZRQIsOpenNetClient netClient = new RZRQIsOpenNetClient(accountid);
        netClient.request();
    }

    /**
     * notifyShowDialog carries text from the server or fixed resource strings. notifyLoginStat
     * carries a STAT_ code and the parsed response, which is null for STAT_LOGIN_OK.
     */
    public interface LoginCallback {

        void notifyShowDialog(String caption, String content);

        void notifyLoginStat(int code, MoniResponse res);
    }

    public class RZRQIsOpenNetClient implements DataReceiver {
        public String account;

        public RZRQIsOpenNetClient(String accountid) {
            this.account = accountid;
        }

        /**
         * For example, account "A1" gives
         * "host=trade\r\nurl=verify/rzrq.php?reqtype=islaunched&p_name=A1&p_yybid=1".
         */
        private String createIsOpenRequest() {
            String request = "host=trade\r\n" + "url=verify/rzrq.php?" + "reqtype="
                    + "islaunched" + "&p_name=" + account
                    + "&p_yybid=1";

            return request;
        }

        /**
         * Registering this object is what routes the reply to receive. On QueueFullException it
         * returns -1, and request still sends with that id.
         */
        public int getInstanceid() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // Replies that are not resource structs are skipped, but they still reach the
            // unregister call below.
            if (stuff != null && stuff instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuff;
                ByteArrayInputStream temp = new ByteArrayInputStream(struct.getBuffer());
                MoniResponse moniReseponse = new MoniResponse();
                ResponseParser.parse(temp, moniReseponse);
                // On a success code, usrid from the first record goes to queryRzrqAccount. Any
                // other code starts the add_user client for the same account.
                if (moniReseponse.code.equals(SUCCESS_CODE)) {
                    HashMap<String, String> map = moniReseponse.records.get(0);
                    if (map != null) {
                        String accounid = map.get("usrid");
                        queryRzrqAccount(accounid);
                    }
                } else {
                    new RZRQOpenNetClient(account).request();
                }
            }
            // Runs after every reply, so each registration serves exactly one answer.
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {

            String isopenRequest = createIsOpenRequest();
            if (null == isopenRequest) {
                return;
            }
            // The instance id from getInstanceid tells the middleware which receiver gets the
            // reply.
            MiddlewareProxy.request(2110, 1101, getInstanceid(), isopenRequest);
        }
    }

    public class RZRQOpenNetClient implements DataReceiver {
        public String account;

        public RZRQOpenNetClient(String accountid) {
            this.account = accountid;
        }

        /**
         * Sends add_user for the account with every other field left empty and init=1.
         */
        private String createIsOpenRequest() {
            String request = "host=trade\r\n" + "url=verify/rzrq.php?" + "reqtype="
                    + "add_user" + "&usrname=" + account + "&pwd=&" +
                    "idcard=&email=&p_realname=&address=&yybid=1&mobile=&init" +
                    "=1";

            return request;
        }

        public int getInstanceid() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff != null && stuff instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuff;
                ByteArrayInputStream temp = new ByteArrayInputStream(struct.getBuffer());
                MoniResponse moniReseponse = new MoniResponse();
                ResponseParser.parse(temp, moniReseponse);
                // On success, result holds the new user id, which is then queried like an account
                // that is already launched.
                if (moniReseponse.code.equals(SUCCESS_CODE)) {
                    String accounid = moniReseponse.result;
                    queryRzrqAccount(accounid);
                } else {
                    if (handler != null) {
                        // The server's result text is shown if present, otherwise a fixed fallback
                        // message; either way it reaches showDialog through handler as TYPE_OTHER.
                        String rzrqAccountOpenFail = moniReseponse.result;
                        if (TextUtils.isEmpty(rzrqAccountOpenFail)) {
                            rzrqAccountOpenFail = "开户未成功，请稍后再试";
                        }
                        Message msg = Message.obtain();
                        msg.what = TYPE_OTHER;
                        msg.obj = rzrqAccountOpenFail;
                        handler.sendMessage(msg);
                    }
                }
            }
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {

            String isopenRequest = createIsOpenRequest();
            if (null == isopenRequest) {
                return;
            }
            MiddlewareProxy.request(2110, 1101, getInstanceid(), isopenRequest);
        }
    }

    /**
     * Prefers the stored moni account, otherwise the first entry of the dasai list. Nothing
     * happens if both are missing or the list is empty.
     */
    public void loginCurrentMoni() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            MoniAccount moniAccount = runtimeDataManager.getMoniAccount();
            if (moniAccount != null) {
                loginMoniAccount(moniAccount);
            } else {
                ArrayList<MoniAccount> dasaiAccount = runtimeDataManager.getMoniDasaiList();
                if (dasaiAccount != null && dasaiAccount.size() > 0) {
                    loginMoniAccount(dasaiAccount.get(0));
                }
            }

        }
    }

    /**
     * Clears the stored moni account first, so setupMoniAccount finds nothing until
     * loginMoniAccount stores one again. The ints become strings, so khzj 0 turns into "0".
     */
    public WeituoLoginInfo createRequest(String accountId, int khzj, int pwd, String accountIds,
            String userName, String authId, int action, boolean isREG) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setMoniAccount(null);
        }
        WeituoLoginInfo info = new WeituoLoginInfo(userName,
                authId,
                accountId,
                khzj + "",
                pwd + "",
                accountIds,
                MONI_PARAMS,
                "0",
                isREG,
                "1",
                false);
        return info;
    }

    public void loginMoniAccount(final MoniAccount moniAccount) {
        // Without capitalAccount or yybId it returns silently and leaves the stored state
        // unchanged.
        if (moniAccount == null || moniAccount.capitalAccount == null || moniAccount.yybId == null) {
            return;
        }
        WeituoLoginManager loginManager = WeituoLoginManager.getInstance();
        if (loginManager == null) {
            return;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The account is stored before login so that setupMoniAccount can rebuild it when the
        // success reply arrives.
        if (dataManager != null) {
            dataManager.setMoniAccount(moniAccount);
        }
        setMoniAccount2(moniAccount);
        // This gives "555#56#1#0".
        String params = "555" + "#" + MONI_QS_ID
                + "#" + 1 + "#" + "0";

        // Only capitalAccount varies between calls; every other field is fixed.
        WeituoLoginInfo info = new WeituoLoginInfo(moniAccount.capitalAccount, "111111",
                "", "0",
                "0",
                "",
                params, "0", false, "1", false);
        // Replies go to dataListener.
        loginManager.login(dataListener, info, 0, 5);
    }

    /**
     * Repeats the checks in loginMoniAccount, so the callback is replaced only when a login will
     * actually be sent.
     */
    public void loginWithCallback(MoniAccount moniAccount, LoginCallback callback) {
        if (moniAccount == null || moniAccount.capitalAccount == null || moniAccount.yybId == null) {
            return;
        }
        WeituoLoginManager loginManager = WeituoLoginManager.getInstance();
        if (loginManager == null) {
            return;
        }
        // The callback is set before the login starts so that no reply is missed.
        loginCallback = callback;
        loginMoniAccount(moniAccount);
    }

    /**
     * The success and failure hooks are empty, so the login outcome comes only through
     * handleReceiveData.
     */
    public WeituoLoginManager.WeituoLoginStateListener dataListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct struct, WeituoLoginInfo loginInfo) {
            if (struct instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) struct;
                processTextStruct(textStruct);
            }
            else if (struct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) struct;
                processResourceStruct(resourceStruct);
            }
        }

        @Override
        public void onWeituoLoginSuccess(String desc, String session, WeituoLoginInfo info) {
        }

        @Override
        public void onWeituoLoginFaild(String desc, String session, WeituoLoginInfo info) {

        }

    };

    private void processTextStruct(StuffTextStruct struct) {
        if (struct == null) {
            return;
        }

        // Only id 0 with both caption and content is forwarded; every other text struct is
        // dropped.
        int id = struct.getId();
        String caption = struct.getCaption();
        String content = struct.getContent();

        if (id == 0 && caption != null && content != null) {
            if (loginCallback != null) {
                loginCallback.notifyShowDialog(caption, content);
            }
        }
    }

    /**
     * Type 1 is the login result, and type 4 is a parsed reply dispatched on reqType. Any other
     * type does nothing.
     */
    private void processResourceStruct(StuffResourceStruct struct) {
        int type = struct.getType();
        switch (type) {
            case 1:
                // A buffer on a type 1 reply counts as login success.
                if (struct != null && struct.getBuffer() != null) {
                    setupMoniAccount();
                    if (loginCallback != null) {
                        loginCallback.notifyLoginStat(STAT_LOGIN_OK, null);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.notifyShowDialog(
                                HexinApplication.getHxApplication().getResources().
                                        getString(R.string.system_info),
                                HexinApplication.getHxApplication().getResources().getString(R.string.weituo_notice));
                    }
                    MiddlewareProxy.recordWeituoException(4, -1);
                }
                // Logged for both branches of type 1.
                Logger2.record(2602, 1803, struct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                break;
            case 4:
                MoniResponse response = new MoniResponse();
                ResponseParser.parse(
                        new ByteArrayInputStream(struct.getBuffer()),
                        response);
                if (response.reqType != null && response.reqType.equals("query_account")) {
                    Vector<HashMap<String, String>> logArrayList = response.records;
                    if (logArrayList != null && logArrayList.size() > 0) {
                        HashMap<String, String> hashMap = logArrayList.get(0);
                        // The first record's ckmobile is written to UserInfo even when it is null
                        // or empty. Only an empty mobile produces a callback: STAT_MOBILE_BIND
                        // plus a bind dialog when isHasInputRightMobile is true, otherwise
                        // STAT_NO_MOBILE.
                        String mobile = hashMap.get("ckmobile");
                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setMobile(mobile);
                        }
                        if (mobile == null || (mobile != null && mobile.length() == 0)) {
                            RuntimeDataManager runtimeDataManager =
                                    MiddlewareProxy.getmRuntimeDataManager();
                            if (runtimeDataManager != null &&
                                    runtimeDataManager.isHasInputRightMobile()) {
                                if (loginCallback != null) {
                                    loginCallback.notifyLoginStat(STAT_MOBILE_BIND, response);
                                    loginCallback.notifyShowDialog(HexinApplication.
                                            getHxApplication().getResources().getString(R.string.mobile_bind_title),
                                            HexinApplication.
                                                    getHxApplication().getResources().getString(R.string.mobile_bind_content));
                                }
                            } else {
                                if (loginCallback != null) {
                                    loginCallback.notifyLoginStat(STAT_NO_MOBILE, response);
                                }
                            }
                        }
                    }
                } else if (response.reqType != null
                        && response.reqType.equals("add_user")) {
                    // A code of "0" gives STAT_ADD_SUCCESS and "-100" gives STAT_USER_EXISTS.
                    // Anything else, including a null code, gives STAT_ADD_FAILED, because both
                    // equals calls return false for null.
                    if (ZERO_CODE.equals(response.code)) {
                        if (loginCallback != null) {
                            loginCallback.notifyLoginStat(STAT_ADD_SUCCESS, response);
                        }
                    } else if (EXISTS_CODE.equals(response.code)) {
                        if (loginCallback != null) {
                            loginCallback.notifyLoginStat(STAT_USER_EXISTS, response);
                        }
                    } else {
                        if (loginCallback != null) {
                            loginCallback.notifyLoginStat(STAT_ADD_FAILED, response);
                        }
                    }
                }
            default:
                break;
        }
    }

    /**
     * Shows nothing for empty text or when there is no activity or it is finishing. The OK button
     * dismisses the dialog.
     */
    public void showDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final Activity context = MiddlewareProxy.getHexin();
        if (null == context || context.isFinishing()) {
            return;
        }
        final HexinDialog dialog = DialogFactory.createPromptDialog(context, context.getString(R.string.exit_dialog_title), content, context
                .getString(R.string.button_ok));
        if (dialog != null) {
            View okBtn = dialog.findViewById(R.id.ok_btn);
            if (okBtn != null) {
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.show();
    }

    /**
     * 查询融资融券账户
     * 
     * @param accountId
     */
    public void queryRzrqAccount(String accountId) {
        // The account id is passed as the user name argument, and the login stored state is
        // cleared by createRequest.
        WeituoLoginInfo weituoLoginInfo =
                createRequest("",
                        0,
                        0,
                        "",
                        accountId,
                        "",
                        2,
                        false);
        // Replies go to rzrqListener rather than dataListener.
        WeituoLoginManager.getInstance().login(rzrqListener, weituoLoginInfo, 0,
                8);
    }

    /**
     * 根据查询结果填充模拟账户
     * 
     * @param moniAccount
     * @param hashMap
     * @return
     */
   
    public static MoniAccount fillAccount(MoniAccount moniAccount, HashMap<String, String> hashMap) {
        // A null moniAccount is replaced with a new one, and the filled instance is returned.
        // hashMap must not be null; a missing key sets the field to null.
        if (moniAccount == null) {
            moniAccount = new MoniAccount();
        }
        String usrid = hashMap.get("usrid");
        String yybid = hashMap.get("yybid");
        String khzj = hashMap.get("khzj");
        String yybname = hashMap.get("yybname");
        String flagend1 = hashMap.get("flagend");
        String opendate = hashMap.get("opendate");
        String jssj = hashMap.get("jssj");
        String flagendStart = hashMap.get("flagstart"); // 起始标志
        String zcrq = hashMap.get("zcrq");// 注册日期
        String flagname = hashMap.get("name");
        moniAccount.capitalAccount = usrid;
        moniAccount.yybId = yybid;
        moniAccount.customerCode = khzj;
        moniAccount.yybName = yybname;
        moniAccount.flagEnd = flagend1;
        moniAccount.openDate = opendate;
        moniAccount.endTime = jssj;
        moniAccount.flagStart = flagendStart;
        moniAccount.registerDate = zcrq;
        moniAccount.name = flagname;
        return moniAccount;
    }

    /**
     * 融资融券账号状态监听
     */
    public WeituoLoginManager.WeituoLoginStateListener rzrqListener = new WeituoLoginManager.WeituoLoginStateListener() {

        @Override
        public void handleReceiveData(StuffBaseStruct struct, WeituoLoginInfo loginInfo) {
            if (struct != null && struct instanceof StuffTextStruct) {
                StuffTextStruct framework = (StuffTextStruct) struct;
                // Copies account and password from loginInfo into a new RzrqAccount and attaches
                // it to the registered moni account. Nothing is attached if setupMoniAccount never
                // registered one.
                if (framework.getId() == RZRQ_ACCOUNT_ID) {
                    if (loginInfo != null) {
                        RzrqAccount rzrqAccount = new RzrqAccount();
                        rzrqAccount.setAccount(loginInfo.account);
                        rzrqAccount.setPassword(loginInfo.password);
                        AccountMoni account = WeituoAccountManager.getInstance().getMoniAccount();
                        if (account != null && account instanceof AccountMoni) {
                            account.loginSuccess();
                            account.setRzrqAccount(rzrqAccount);
                        }
                    }
                } else {
                    // Any other id has its content shown through handler; empty content is
                    // ignored.
                    String errorContent = framework.getContent();
                    if (!TextUtils.isEmpty(errorContent)) {
                        Message msg = Message.obtain();
                        msg.what = TYPE_OTHER;
                        msg.obj = errorContent;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onWeituoLoginSuccess(String desc, String session, WeituoLoginInfo info) {
            // Sends the frame jump to the main thread.
            handler.sendEmptyMessage(TYPE_LOGIN);
        }

        @Override
        public void onWeituoLoginFaild(String desc, String session, WeituoLoginInfo info) {

        }

    };

    /**
     * For example, resp.result "123" with yybId "1" gives capitalAccount "123", customerCode
     * "1000000" and an empty yybName.
     */
    public MoniAccount buildAccount(MoniResponse resp, String yybId) {
        MoniAccount account = new MoniAccount();
        account.yybId = yybId;
        account.yybName = "";
        account.capitalAccount = resp.result;
        account.customerCode = DEFAULT_KHZJ + "";
        return account;
    }
}
