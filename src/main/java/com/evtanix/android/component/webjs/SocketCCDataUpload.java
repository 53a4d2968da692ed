/*
 * Bridges a web page's data request into native loading and answers through the base interface's
 * callback with a {code, content} JSON object. onEventAction stores the WebView and callback id,
 * parses the argument and picks a path by functionId. The value "2" makes sure the chosen trading
 * account is logged in and then loads its user data through YKLoadUserDataClient, whose result is
 * handled as message 1001 or 1000 on mHandler. Any other value sends requestText through
 * MiddlewareProxy, and CCDataDownloadClient.receive answers the reply. isAfterOnEventAction links
 * onEventAction and onActionCallBack so that an event reaches the base class before a callback
 * does.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.ykfx.YKLoadUserDataClient;
import com.evtanix.android.weituo.ykfx.YKZHFXLoginManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;

public class SocketCCDataUpload extends BaseJavaScriptInterface {
    public static final int FRAME_ID = 2605;
    public static final int PAGE_ID = 21500;
    public static final String FUNCTIONID = "functionId";
    public static final String QSID = "qsid";
    public static final String ZJZH = "zjzh";
    /**
     * Value of functionId that selects the login-and-load path; any other value, including a
     * missing key, selects the plain request path.
     */
    public static final String FUNCTION_NEW = "2";//新功能
    public static final String REQUESTTEXT = "requestText";//原有的请求
    public static final String CODE = "code";
    public static final String CONTENT = "content";
    public static final int CODE_FAILD = 0;
    public static final int CODE_SUCCESS = 1;
    /**
     * Id a StuffTextStruct reply must carry for CCDataDownloadClient to report CODE_SUCCESS; any
     * other id is reported as CODE_FAILD, still with the reply's content.
     */
    public static final int RESPONSE_CODE_SUCCESS = 3129;
    /**
     * 原来的请求CCDataDownloadClient
     */
    public String mRequestText = null;
    /**
     * Created with the interface and reused for every old-path request; onInterfaceRemoved
     * unregisters it from InstanceRegistry.
     */
    public CCDataDownloadClient mClient = new CCDataDownloadClient();
    /**
     * Set once an event has been passed to the base onEventAction; onActionCallBack reads it and
     * onInterfaceRemoved clears it.
     */
    public boolean isAfterOnEventAction = false;
    public Context mContext;
    public WebView mWebView;
    public String mCallbackId;
    /**
     * Bound to the main looper, so the check-info update and the page callback below run on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Load success: the check info for the qsid and zjzh carried in the message bundle
                // is marked as loaded before success is reported; a missing bundle or check info
                // still reports success.
                case 1001: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String qsid = data.getString(QSID);
                        String zjzh = data.getString(ZJZH);
                        AccountCheckInfo checkInfo = AccountCheckManager.getInstance().getCheckInfo(MiddlewareProxy.getUserId(), qsid, zjzh, "");
                        if (checkInfo != null) {
                            checkInfo.onUserDataLoaded();
                        }
                    }
                    onActionCallBack(getResponseJsonObj(null, CODE_SUCCESS));
                    break;
                }
                // Load failure, reported to the page with empty content.
                case 1000: {
                    onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
                    break;
                }
                default:
                    break;
            }
        }
    };
    public YKLoadUserDataClient mykLoadUserDataClient;

    @Override
    public void onActionCallBack(Object ob) {
        // If no event has reached the base class yet, one with an empty argument is sent first,
        // using the stored WebView and callback id, which stay null until a valid event has been
        // handled.
        if (!isAfterOnEventAction) {
            isAfterOnEventAction = true;
            //尚未执行过onEventAction时，先补调一次
            super.onEventAction(mWebView, mCallbackId, "");
        }
        super.onActionCallBack(ob);
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView, callbackId, arg1);
        Logger2.debug("ykfx_", "SocketCCDataUpload onEventAction ");
        // Only a non-empty argument with a WebView is handled; otherwise failure is reported
        // without setting isAfterOnEventAction.
        if (arg1 != null && !"".equals(arg1) && webView != null) {
            // State is stored before dispatch because both paths can answer later through
            // onActionCallBack, which reads mWebView and mCallbackId.
            isAfterOnEventAction = true;
            mCallbackId = callbackId;
            mWebView = webView;
            mContext = webView.getContext();
            try {
                JSONObject obj = new JSONObject(arg1);
                String functionId = obj.optString(FUNCTIONID);
                if (TextUtils.equals(functionId, FUNCTION_NEW)) {
                    requestDataOnNew(obj);
                } else {
                    requestDataOnOld(obj);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported as failure and neither path runs.
                e.printStackTrace();
                onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
            }
            return;
        }
        onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
    }

    /**
     * requestText, qsid and zjzh must all be non-empty, otherwise failure is reported at once;
     * optInt gives 0 for a missing type key.
     */
    private void requestDataOnNew(JSONObject obj) {
        mRequestText = obj.optString(REQUESTTEXT);
        String qsid = obj.optString(QSID);
        String zjzh = obj.optString(ZJZH);
        int accountNatureType = obj.optInt("accountnaturetype");
        int accountType = obj.optInt("accounttype");
        String userId = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(mRequestText) || TextUtils.isEmpty(zjzh) || TextUtils.isEmpty(qsid)) {
            onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
            return;
        }
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // The target account is looked up from zjzh and the two type values; if none is found,
        // isThisAccountLogin fails both checks below and the flow falls through to the login.
        WeituoAccount2 getAccount = WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(zjzh, accountNatureType, accountType);
        AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getCheckInfo(userId, qsid, zjzh, "");
        if (account != null) {
            if (isThisAccountLogin(account, getAccount)) {
                //该账号处于交易模式,则不用重复登陆
                startLoadUserData(accountCheckInfo, 2671);
                return;
            }
        }
        WeituoAccount2 ykWeituoAccount2 = YKZHFXLoginManager.getInstance().getAccount();
        if (ykWeituoAccount2 != null) {
            if (isThisAccountLogin(ykWeituoAccount2, getAccount)) {
                startLoadUserData(accountCheckInfo, 4601);
                return;
            }
        }
        // Neither held account matches, so a login is requested with mode value 2; its outcome
        // arrives on the callback built for the target account.
        YKZHFXLoginManager.getInstance().handleLoginZHFXAccount(mContext, getAccount, userId, 2, getHandleZHFXLoginCallBack(getAccount));
    }

    /**
     * Login success and an existing login both go on to user-data loading with sign type 4601;
     * failure and cancellation report CODE_FAILD. The check info is looked up from the captured
     * target account, not from the qsid and zjzh the callback receives.
     */
    private YKZHFXLoginManager.HandleZHFXLoginCallBack getHandleZHFXLoginCallBack(final WeituoAccount2 weituoAccount2) {
        return new YKZHFXLoginManager.HandleZHFXLoginCallBack() {

            @Override
            public void onWeituoLoginSuccess(String qsid, String zjzh, WeituoLoginInfo loginInfo) {
                Logger2.debug("ykfx_", "SocketCCDataUpload weituo login succ");
                AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getCheckInfoByAccount(weituoAccount2);
                startLoadUserData(accountCheckInfo, 4601);
            }

            @Override
            public void onWeituoLoginFaild(String qsid, String zjzh, WeituoLoginInfo loginInfo) {
                Logger2.debug("ykfx_", "SocketCCDataUpload weituo login fail");
                onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
            }

            @Override
            public void hasLogin() {
                Logger2.debug("ykfx_", "SocketCCDataUpload weituo hasLogin");
                AccountCheckInfo accountCheckInfo = AccountCheckManager.getInstance().getCheckInfoByAccount(weituoAccount2);
                startLoadUserData(accountCheckInfo, 4601);
            }

            @Override
            public void loginCancel() {
                Logger2.debug("ykfx_", "SocketCCDataUpload loginCancel");
                onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
            }

            @Override
            public void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo loginInfo) {
            }
        };
    }

    /**
     * A new client is made on each call and replaces the field, so onInterfaceRemoved only reaches
     * the latest one; it is given mHandler, whose cases 1001 and 1000 turn its messages into the
     * page callback.
     */
    private void startLoadUserData(AccountCheckInfo accountCheckInfo, int signtype) {
        Logger2.debug("ykfx_", "SocketCCDataUpload start load user data");
        mykLoadUserDataClient = new YKLoadUserDataClient();
        mykLoadUserDataClient.setHandler(mHandler);
        mykLoadUserDataClient.request(accountCheckInfo, signtype);
    }

    /**
     * True only when both accounts exist and newAccount.isMe(oldAccount) holds; a null on either
     * side counts as not logged in.
     */
    private boolean isThisAccountLogin(WeituoAccount2 oldAccount, WeituoAccount2 newAccount) {
        return newAccount != null && oldAccount != null && newAccount.isMe(oldAccount);
    }

    /**
     * optString gives an empty string, not null, for a missing requestText.
     */
    private void requestDataOnOld(JSONObject obj) {
        mRequestText = obj.optString(REQUESTTEXT);
        mClient.request();
    }

    /**
     * code is the result code as a string, and content is URL-encoded as UTF-8 with '+' turned
     * into "%20". For example, "a b+c" encodes to "a+b%2Bc" and is sent as "a%20b%2Bc". Null
     * content is sent as "". Encoding errors are only logged, and the object is returned with
     * whatever fields were already put.
     */
    public JSONObject getResponseJsonObj(String content, int resultCode) {
        JSONObject obj = new JSONObject();
        if (content == null) {
            content = "";
        }
        try {
            obj.put(CODE, resultCode + "");
            obj.put(CONTENT, URLEncoder.encode(content, "utf-8").replaceAll("[+]", "%20"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Clearing the flag means the next callback after reuse sends an event to the base class
     * first; both data clients are detached here.
     */
    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        isAfterOnEventAction = false;
        if (mClient != null) {
            InstanceRegistry.unregister(mClient);
        }
        if (mykLoadUserDataClient != null) {
            mykLoadUserDataClient.onRemoveClient();
        }
    }

    /**
     * Answers middleware replies for the old path: only a StuffTextStruct gets a callback, success
     * when its id is RESPONSE_CODE_SUCCESS; other struct types are ignored.
     */
    public class CCDataDownloadClient implements DataReceiver {
        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffTextStruct) {
                StuffTextStruct inds = (StuffTextStruct) stuff;
                String content = inds.getContent();
                int resultCode = inds.getId();
                if (resultCode == RESPONSE_CODE_SUCCESS) {
                    onActionCallBack(getResponseJsonObj(content, CODE_SUCCESS));
                    return;
                }
                onActionCallBack(getResponseJsonObj(content, CODE_FAILD));
            }
        }

        @Override
        public void request() {
            // mRequestText is null only until an event has set it.
            if (mRequestText == null) {
                onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
                return;
            }
            // A fresh instance id is registered for each request and sent with the frame and page
            // ids.
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), mRequestText, true, true);
        }

        /**
         * Registers this receiver with InstanceRegistry on every call; when the registry queue is
         * full the exception is logged and -1 is returned.
         */
        private int getInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }
    }
}
