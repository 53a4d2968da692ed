package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 获取已登录的交易账户信息：资金账号、券商与营业部；交易未登录时只回 code 0
 */
public class GetAccountInfo extends BaseJavaScriptInterface {

    public static final String CODE = "code";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    public static final String ACCOUNT = "account";
    public static final String QSID = "qsid";
    public static final String QSNAME = "qsname";
    public static final String WTID = "wtid";
    public static final String USERNAME = "username";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        JSONObject retObj = new JSONObject();
        WeituoAccount2 account = MiddlewareProxy.ptLoginState()
                ? WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni() : null;
        try {
            if (account == null) {
                retObj.put(CODE, CODE_ERROR + "");
            } else {
                WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
                retObj.put(CODE, CODE_SUCCESS + "");
                retObj.put(ACCOUNT, account.getAccount());
                if (yybInfo != null) {
                    retObj.put(QSID, yybInfo.qsid);
                    retObj.put(QSNAME, yybInfo.qsname);
                    retObj.put(WTID, yybInfo.wtid);
                    retObj.put(USERNAME, yybInfo.currentUserName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(retObj);
    }
}
