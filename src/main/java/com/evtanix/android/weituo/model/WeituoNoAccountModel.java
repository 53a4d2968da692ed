/*
 * Picks the next account step for the logged-in user and reports it to a single listener as a
 * message code. requestDecision is the entry point: it handles a temporary user, then calls
 * isNeedLogin, which may start a login action or a phone-number query. If neither applies, it
 * clears the user-info cache when the stored time is at least a day old and then chooses among the
 * account codes. The phone query is built from the user name and sent at most once at a time,
 * guarded by isRequesting. Its type-4 reply updates the user's mobile and reports the binding
 * state. Text replies with certain ids re-run the account check and may raise a dialog.
 */
package com.evtanix.android.weituo.model;

import android.text.TextUtils;

import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.common.net.UserInfoQuery;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import unnamed.DataReceiveListener2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class WeituoNoAccountModel implements DataReceiver {
    public static final String TAG = "WeituoNoAccountModel";
    /**
     * Static, so it is shared by every instance, and nothing here resets it. Only the first
     * requestDecision call made while the user is temporary starts the login action.
     */
    public static int mCount = 0;
    public static final String ENCODE_GB2312 = "GB2312";
    /**
     * Codes 161 to 163 report the phone state from a query_account reply, 164 to 166 report the
     * account choice from handleUserAccountInfo, and 167 carries a String array of title and
     * content.
     */
    public static final int MSGTYPE_NOBIND_PHONE = 161;
    public static final int MSGTYPE_BINDING_PHONE = 162;
    public static final int MSGTYPE_BINDED_PHONE = 163;
    public static final int MSGTYPE_NO_ACCOUNT = 164;
    public static final int MSGTYPE_NO_BINDED_ACCOUNT = 165;
    public static final int MSGTYPE_BINDED_ACCOUNT = 166;
    public static final int MSGTYPE_SHOW_DIALOG = 167;
    /**
     * Set when a phone query is sent and cleared only when a query_account reply is parsed; until
     * then, requestBindPhoneNumber returns without sending.
     */
    public boolean isRequesting = false;

    /**
     * One day in milliseconds: 1 × 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long QUERYACCOUNT_GAP = 1 * 24 * 60 * 60 * 1000;

    public DataReceiveListener2 mDataHandleListener;


    public WeituoNoAccountModel() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) data);
        } else if (data instanceof StuffResourceStruct) {
            handleResStruct((StuffResourceStruct) data);
        }
    }

    private void handleResStruct(StuffResourceStruct resStruct) {
        // Only type 4 is parsed, and with parseAuth; other resource types are ignored.
        if (resStruct.getType() == 4) {
            MoniResponse moniResponse = new MoniResponse();
            ResponseParser.parseAuth(new ByteArrayInputStream(resStruct.getBuffer()), moniResponse);
            if ("query_account".equals(moniResponse.funcId)) {
                isRequesting = false;
                Vector<HashMap<String, String>> verifyList = moniResponse.dataList;
                // A null or empty row list keeps the NOBIND code with no number.
                int msgType = MSGTYPE_NOBIND_PHONE;
                String number = null;
                if (verifyList != null && verifyList.size() > 0) {
                    HashMap<String, String> temp = verifyList.get(0);
                    String ckmobile = temp.get("ckmobile");
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        // The stored mobile is overwritten from the first row even when ckmobile
                        // is empty or missing.
                        userInfo.setMobile(ckmobile);
                    }
                    // An empty mobile reports BINDING only if the runtime manager says a correct
                    // mobile was entered. A non-empty one reports BINDED and passes the number
                    // along.
                    if (TextUtils.isEmpty(ckmobile)) {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (null != runtimeDataManager && runtimeDataManager.isHasInputRightMobile()) {
                            msgType = MSGTYPE_BINDING_PHONE;
                        } else {
                            msgType = MSGTYPE_NOBIND_PHONE;
                        }
                    } else {
                        msgType = MSGTYPE_BINDED_PHONE;
                        number = ckmobile;
                    }
                }
                if (mDataHandleListener != null) {
                    mDataHandleListener.onDataHandleReceive(msgType, number);
                }
            }
        }

    }

    /**
     * Ids 3026, 1026 and 1013 re-check the account. The dialog check below runs for every id, so
     * the listener may receive two messages from one struct.
     */
    private void handleTextStruct(StuffTextStruct ts) {
        int modelId = ts.getId();
        String sTitle = ts.getCaption();
        String sContent = ts.getContent();
        Logger2.debug(TAG, "handleTextStruct## content=" + sContent + "  title=" + sTitle);
        if (modelId == 3026 || ts.getId() == 1026 || ts.getId() == 1013) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && !userInfo.isMtUser()) {
                // Despite its name, notbind is true when the user has a phone: either the user
                // name looks like a phone number or a mobile is stored.
                boolean notbind = (StringUtils4.isPhoneNumber(userInfo.getUserName()) || !TextUtils.isEmpty(userInfo.getMobile()));
                if (notbind) {
                    handleUserAccountInfo();
                }
            } else {
                // Reached when the user is null or is an mt user.
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
            }
        }
        // The title may be empty, but the content must not be.
        if (sTitle != null && !TextUtils.isEmpty(sContent)) {
            if (mDataHandleListener != null) {
                mDataHandleListener.onDataHandleReceive(MSGTYPE_SHOW_DIALOG, new String[]{sTitle, sContent});
            }
        }
    }

    /**
     * Accepts either a stored mobile or a phone-like user name.
     */
    public boolean isMobileNumberOk() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            return true;
        }
        if (StringUtils4.isPhoneNumber(userInfo.getUserName())) {
            return true;
        }
        return false;
    }

    /**
     * Returns true after starting the login action for a null user, an mt user or a
     * pay-for-relogin state. It also returns true when there is no mobile and the name is not
     * phone-like, after sending an immediate phone query. It returns false otherwise.
     */
    public boolean isNeedLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean notbind = true;
        if (userInfo == null || userInfo.isMtUser() || HexinApplication.getHxApplication().isPayforRelogin()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        } else {
            if (TextUtils.isEmpty(userInfo.getMobile())) {
                notbind = !StringUtils4.isPhoneNumber(userInfo.getUserName());
                if (notbind) {
                    requestBindPhoneNumber(true);
                }
            } else {
                notbind = false;
            }
        }
        return notbind;
    }

    public void requestDecision() {
        mCount++;
        if (systemUserInfoIsTemp()) {
            if (mCount == 1) {
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                return;
            } else {
                return;
            }
        } else if (isNeedLogin()) {
            return;
        } else {
            long mCachedfreshTime = System.currentTimeMillis();
            // A stored time of 0 skips the deletion. For example, now minus last equal to
            // 90,000,000 is at least 86,400,000, so the cache is deleted. Nothing here writes the
            // timestamp back.
            long lastRefreshTime = SharedPrefUtils.getLong(HexinApplication.getHxApplication(), "_sp_request_time",
                    "sp_key_request_queryaccount");
            boolean over24hour = ((mCachedfreshTime - lastRefreshTime) >= QUERYACCOUNT_GAP);
            if (over24hour && lastRefreshTime != 0) {
                UserInfoQuery.deleteUserInfoCache();
            }
            handleUserAccountInfo();
        }
    }

    /**
     * Binding-list navigation takes priority over having HS accounts; with no HS accounts the
     * result is NO_ACCOUNT.
     */
    public void handleUserAccountInfo() {
        int msgId = MSGTYPE_NO_ACCOUNT;
        if (isNeedGotoBindLoginListPage()) {
            msgId = MSGTYPE_BINDED_ACCOUNT;
        } else if (WeituoAccountManager.getInstance().getHSAccounts().size() > 0) {
            msgId = MSGTYPE_NO_BINDED_ACCOUNT;
        } else {
            msgId = MSGTYPE_NO_ACCOUNT;
        }
        if (mDataHandleListener != null) {
            mDataHandleListener.onDataHandleReceive(msgId, null);
        }
    }

    /**
     * True only when HS accounts exist, some binding matches and the current page id is not 2612.
     */
    private boolean isNeedGotoBindLoginListPage() {
        if (WeituoAccountManager.getInstance().getHSAccounts().size() > 0) {
            WeituoAccountManager.getInstance().getHSAccounts();
            YKBindingAccountsManager YKAccountManager = YKBindingAccountsManager.getInstance();
            int currentPageId = MiddlewareProxy.getCurrentPageId();
            if (YKAccountManager.hasAnyBindingMatch() && currentPageId != 2612) {
                return true;
            }
        }
        return false;
    }

    public void setOnDataHandleListener(DataReceiveListener2 mDataHandleListener) {
        this.mDataHandleListener = mDataHandleListener;
    }

    @Override
    public void request() {
    }

    /**
     * The user and parameter checks come before the isRequesting guard, so the flag is set only
     * when a request actually goes out. syncRequest chooses between sending immediately and adding
     * the request to the buffer.
     */
    public void requestBindPhoneNumber(boolean syncRequest) {
        UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        if (mUserInfo == null || mUserInfo.isMtUser()) {
            return;
        }
        String param = buildRequestPhoneNumberParams(mUserInfo.getUserName());
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (syncRequest) {
            MiddlewareProxy.request(4209, 1101, getInstanceid(), param);
        } else {
            MiddlewareProxy.addRequestToBuffer(4209, 1101, getInstanceid(), param);
        }
    }

    /**
     * The user code is trimmed and URL-encoded in GB2312: " ab 1" becomes "ab+1", giving the fixed
     * auth query followed by "&account=ab+1". Returns null for an empty code or an unsupported
     * charset.
     */
    private String buildRequestPhoneNumberParams(String userCode) {
        if (TextUtils.isEmpty(userCode)) {
            return null;
        }
        String usrCodeTmp = null;
        try {
            usrCodeTmp = URLEncoder.encode(userCode.trim(), ENCODE_GB2312);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("host=auth\r\nurl=verify?reqtype=query_account&fieldid=110&notcheck=1");
        sb.append("&account=");
        sb.append(usrCodeTmp);
        return sb.toString();
    }


    private boolean systemUserInfoIsTemp() {
        return MiddlewareProxy.isUserInfoTemp();
    }

    /**
     * Each call registers this object again; if the queue is full, -1 is returned and the request
     * still goes out with it.
     */
    private int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Undoes the registration made by getInstanceid.
     */
    public void destoryNetworkClient() {
        InstanceRegistry.unregister(this);
    }

}
