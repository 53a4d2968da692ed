/*
 * Bridges a JavaScript message from a WebView page to a native account login and answers the page
 * with a JSON reply passed to onActionCallBack. onEventAction stores the view, callback id and
 * context, parses the message and dispatches on its "type". A login request looks up the account
 * and hands it to the login manager, whose callback later produces the reply. Any other type, or
 * malformed input, gets a default reply. Replies are built by getReturnJsonObject and sent through
 * handlerOnActionCallBack, which reads the isEventAction flag that onEventAction sets and
 * onInterfaceRemoved clears.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.ykfx.YKZHFXLoginManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;

/**
 * Handles H5 client actions. Only "loginZHFXAccount" is processed. Any other type gets a default
 * reply.
 */
public class ClientAction extends BaseJavaScriptInterface {

    public static final String TYPE = "type";
    public static final String RE_DATA = "re_data";
    public static final String EX_DATA = "ex_data";
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_ZHFX_LOGIN = "loginZHFXAccount";

    public static final String QSID = "qsid";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNTTYPE = "accountType";
    public static final String ACCOUNTNATURETYPE = "accountNatureType";

    public static final String CODE = "code";

    public static final String MSG = "msg";

    public static final String WTID = "wtid";

    /**
     * Reply codes placed in re_data.code: "1" when the account is or becomes logged in, "2" when
     * the request cannot be served or the login is cancelled.
     */
    public static final String ZHFX_LOGIN_SUCC = "1";

    public static final String ZHFX_LOGIN_FAIL = "2";

    /**
     * Set true once onEventAction accepts a message and cleared by onInterfaceRemoved; while
     * false, handlerOnActionCallBack first calls the base onEventAction with an empty message.
     */
    public boolean isEventAction = false;

    /**
     * mWebView, mCallbackId and mContext are captured from the latest accepted message and read by
     * the reply path and the login manager call, so each new message overwrites them.
     */
    public WebView mWebView;

    public Context mContext;

    public String mCallbackId;

    /**
     * Builds the re_data body; for a cancelled login it yields {"code":"2","msg":""}.
     */
    private JSONObject buildLoginZHFXReExdata(String code, String msg){
        JSONObject json = new JSONObject();
             try {
                 json.put(CODE, code);
                 json.put(MSG, msg);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
        return json;
    }
     /** 返回数据格式
      {
         "type": "loginZHFXAccount",
         "re_data": {
             "code": "1 or 2",
             "msg": ""
             }
     	 }
       */
    private JSONObject getReturnJsonObject(String type ,JSONObject reData){
        JSONObject returnObject = new JSONObject();
        try {
            returnObject.put(TYPE, type);
            // Because re_data is omitted when null, every default reply is just
            // {"type":"default"}.
            if (reData != null){
                returnObject.put(RE_DATA, reData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.log("ykfx_","ClientAction getReturnJsonObject="+returnObject.toString());
        return returnObject;
    }

    /**
     * Every reply except the early one in onEventAction goes through here; the base call runs only
     * when the flag is false, for example a login callback firing after onInterfaceRemoved reset
     * it, and the flag is then set so later replies skip it.
     */
    private void handlerOnActionCallBack(Object callBackData){
        if (!isEventAction) {
            super.onEventAction(mWebView, mCallbackId, "");// 只回调一次。
            isEventAction = true;
        }
        onActionCallBack(callBackData);
    }

    private void parseJsonObject(JSONObject rootObject){
        String type = rootObject.optString(TYPE);
        // A missing "type" gives an empty string from optString, which falls to the default
        // branch.
        if (TextUtils.equals(type, TYPE_ZHFX_LOGIN)){
            // If ex_data is absent, optJSONObject returns null and the callee replies with code
            // "2".
            parseLoginZHFXAccountExdata(rootObject.optJSONObject(EX_DATA));// 解析组合风险json数据。
        }else {
            handlerOnActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
        }
    }

    private void parseLoginZHFXAccountExdata(JSONObject exData) { // 数据逻辑处理。
        if (exData != null){
            exData.optString(QSID);
            String account = exData.optString(ACCOUNT);
            // optInt yields 0 when a key is missing or not numeric, so the lookup still runs with
            // 0 for that value.
            int accountType = exData.optInt(ACCOUNTTYPE);
            int accountNatureType = exData.optInt(ACCOUNTNATURETYPE);// 组合风险特有的接口
            WeituoAccount2 accountObject = WeituoAccountManager
                    .getInstance().getAccountByQsIdAndAccountStr(
                            account, accountNatureType, accountType);
            if (accountObject != null) {
                String userId = MiddlewareProxy.getUserId();
                // hasLogin and onWeituoLoginSuccess reply with code "1" and loginCancel with "2";
                // onWeituoLoginFaild and handleReceiveData send no reply.
                YKZHFXLoginManager.HandleZHFXLoginCallBack loginCallBack = new YKZHFXLoginManager.HandleZHFXLoginCallBack() {
                    @Override
                    public void hasLogin() {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_SUCC, "")));
                    }

                    @Override
                    public void onWeituoLoginSuccess(String qsId, String loginId,WeituoLoginInfo loginfo) {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_SUCC, "")));
                    }

                    @Override
                    public void onWeituoLoginFaild(String qsId, String loginId,WeituoLoginInfo loginfo) {

                    }

                    @Override
                    public void loginCancel() {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_FAIL, "")));
                    }

                    @Override
                    public void handleReceiveData(StuffBaseStruct stuffTableStruct, WeituoLoginInfo loginInfo) {

                    }

                };

                // The reply is left to loginCallBack, so the method returns here instead of
                // falling through to the failure reply below.
                YKZHFXLoginManager.getInstance().handleLoginZHFXAccount(
                        mContext, accountObject, userId, 2,
                        loginCallBack);
                return;
            }
        }
        // Reached when ex_data is missing or no matching account is found.
        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_FAIL, "")));
    }


    @Override
    public void onEventAction(WebView view, String callbackId, String message) {
        Logger2.log("ykfx_","ClientAction onEventAction message="+message);
        // The base class receives the raw message before any validation.
        super.onEventAction(view, callbackId, message);
        // A null view or empty message is answered directly through onActionCallBack, bypassing
        // handlerOnActionCallBack and storing no state.
        if (view == null || TextUtils.isEmpty(message)) {
            onActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
            return;
        }
        // Setting the flag here means handlerOnActionCallBack will not call the base onEventAction
        // again for this message.
        isEventAction = true;
        mWebView = view;
        mCallbackId = callbackId;
        mContext = view.getContext();
        try {
            JSONObject rootObject = new JSONObject(message);
            parseJsonObject(rootObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON gets the same default reply as an unknown type.
            handlerOnActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
        }
    }


    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        // Clearing the flag lets the next reply sent through handlerOnActionCallBack call the base
        // onEventAction once more.
        isEventAction = false;
    }
}
