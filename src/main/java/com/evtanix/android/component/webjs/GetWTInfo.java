/*
 * Answers a JavaScript call from a web page with login and trading-account details, sent back as a
 * JSON object through onActionCallBack. onEventAction reads call_type from the param. The "normal"
 * type reports a three-level login status, the broker id, the user id and, only when trade login
 * has succeeded, the trade account. Any other type reads the account and entry source stored in
 * the runtime data manager, reports broker, trade and user ids with login and auto-sync flags,
 * then clears the stored account. Empty or unparsable input, or missing user or account data on
 * the second path, yields only code "0".
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;
import unnamed.AccountUtil2;

/**
 * 获取委托的信息
 */
public class GetWTInfo extends BaseJavaScriptInterface {
    /**
     * Sent to the page as the string "1" or "0", because every response path appends an empty
     * string to the code.
     */
    public static final int CODE_SUCCESS = 1;


    public static final int CODE_ERROR = 0;
    /**
     * 当前登录成功
     */
    public static final String STATUS_2 = "2";
    /**
     * 游客登录(只登录了行情,没有登录交易)
     **/
    public static final String STATUS_1 = "1";
    /**
     * 没有登陆
     **/
    public static final String STATUS_0 = "0";
    //是否登录
    public static final String KEY_STATUS = "login_status";
    //用户登录上次使用的资金账号
    public static final String KEY_ACCOUNT = HexinApplication.getHxApplication().getResources().getString(R.string.network_hall_key_account);
    public static final String KEY_QSID = "qs_id";
    //当前资金账户是否登录
    public static final String ISLOGIN = "islogin";
    //委托信息
    public static final String QSID = "qsid";
    public static final String WTID = "wtid";
    public static final String USERID = "userid";
    public static final String USERNAME = "username";
    public static final String ACCOUNT = "account";

    /**
     * Entry source value sent on the non-fetch path, either GOTOYKFXFROM_CHICANG (0) or
     * GOTOYKFXFROM_JIAOYI (1).
     */
    public static final String GOTOYKFXFROM = "gotoykfxfrom";
    public static final int GOTOYKFXFROM_CHICANG = 0;
    public static final int GOTOYKFXFROM_JIAOYI = 1;
    /**
     * Also the default call type when the param has no call_type key.
     */
    public static final String CALLTYPE_FETCH = "normal";


    public static final String KEY_CALL_TYPE = "call_type";
    public static final String ISAUTOSYNC = "isautosync";
    public static final String CODE = "code";

    /**
     * 获取行情的登录状态
     */
    private boolean getHqLoginStatus() {
        // Stays false when no user info is available, which lets getLoginStatus fall through to
        // STATUS_0.
        boolean isQsAutoLoginOn = false;

        UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        // 非模拟盘用户才认定为正式用户
        if (mUserInfo != null && !mUserInfo.isMtUser()) {
            isQsAutoLoginOn = true;
        }
        return isQsAutoLoginOn;
    }

    /**
     * Trade login is checked first, so it wins: a trade-logged-in user gets "2" even if the quote
     * check would say otherwise.
     */
    private String getLoginStatus() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        boolean isTradeAutoLoginOn = false;
        if (mRuntimeDataManager != null && mRuntimeDataManager.isLoginState()) {
            isTradeAutoLoginOn = true;
        }
        // 交易已经登录成功
        if (isTradeAutoLoginOn) {
            return STATUS_2;
        }

        // 行情已经登录 ,交易没有登录
        if (getHqLoginStatus()) {
            return STATUS_1;
        }

        return STATUS_0;
    }

    public GetWTInfo() {

    }

    /**
     * Builds a response holding only the code as a string, for example {"code":"0"}; if put fails,
     * an empty object is returned.
     */
    public JSONObject getResponseJsonObj(String type, int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CODE, code + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onEventAction(WebView webView, String action, String param) {
        super.onEventAction(webView, action, param);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A null message means the param was empty or not valid JSON, so the page gets only the
        // error code.
        JsMessage message = parseJsMessage(param);
        if (message == null) {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (CALLTYPE_FETCH.equals(message.callType)) {
            // Fetched up front but only sent when the status is "2"; otherwise the account field
            // is an empty string.
            String userAccount = TransAutoReloginManager.getInstance(null).getWeiTuoAccount();
            try {
                jsonObject.put(CODE, CODE_SUCCESS + "");
                jsonObject.put(KEY_STATUS, getLoginStatus());
                jsonObject.put(KEY_QSID, QsInfoManager.getInstance().qsId);
                // With no user info the value is null, and org.json's put with a null value leaves
                // userid out of the response.
                jsonObject.put(USERID, userInfo != null ? userInfo.getUserId() : null);
                jsonObject.put(KEY_ACCOUNT, getLoginStatus().equals(STATUS_2) ? userAccount : "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            WeituoAccount2 account = null;
            // These defaults only matter if the runtime manager exists; without it the account
            // stays null and the check below returns the error code.
            int gotoykfxfrom = GOTOYKFXFROM_CHICANG;
            if (mRuntimeDataManager != null) {
                account = mRuntimeDataManager.getGoToYKFXAccount();
                gotoykfxfrom = mRuntimeDataManager.getGoToYKFXFrom();

            }
            WeituoYYBInfo weituoyybinfo = AccountUtil2.getWeituoYYBInfo(account);
            // The user id, the branch info and the stored account must all be present before any
            // field is read from them.
            if (userInfo == null || userInfo.getUserId() == null || weituoyybinfo == null || account == null) {
                onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
                return;
            }
            // Reported as logged in only when a successful login time was recorded and the
            // platform login state is also true.
            boolean islogin = account.getLoginSuccessTime() > 0 && MiddlewareProxy.ptLoginState();
            String qsid = weituoyybinfo.qsid;
            // The auto-sync flag is looked up by the broker id taken from the branch info.
            boolean isAutoSync = WeituoAccountManager.getInstance().getWtFlagManager()
                    .isAutoSync(qsid);
            try {
                jsonObject.put(CODE, CODE_SUCCESS + "");
                jsonObject.put(QSID, qsid);
                jsonObject.put(WTID, weituoyybinfo.wtid);
                jsonObject.put(USERID, userInfo.getUserId());
                jsonObject.put(USERNAME, userInfo.getUserName());
                jsonObject.put(ACCOUNT, account.getAccount());
                // Flags go out as numbers 1 or 0, unlike the code, which is a string.
                jsonObject.put(ISLOGIN, islogin ? 1 : 0);
                jsonObject.put(ISAUTOSYNC, isAutoSync ? 1 : 0);
                jsonObject.put(GOTOYKFXFROM, gotoykfxfrom);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 把保存的信息清空
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setGoToYKFXAccount(null);
            }
        }

        // If a put threw, the partly filled object is still sent.
        onActionCallBack(jsonObject);
    }

    private JsMessage parseJsMessage(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            JsMessage message = new JsMessage();
            // A param without call_type, such as "{}", takes the "normal" fetch path.
            String ctype = jsonObject.optString(KEY_CALL_TYPE, CALLTYPE_FETCH);
            message.callType = ctype;

            return message;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public class JsMessage {
        public String callType;
    }
}
