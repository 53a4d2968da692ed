package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtil2;

/**
 * 获取用户的 iFund 账号（持仓同步保存的账号）及是否开启同步；用户未登录时回 code 0
 */
public class GetIFundUserInfo extends BaseJavaScriptInterface {

    public static final String CODE = "code";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    public static final String USERID = "userid";
    public static final String ACCOUNT = "account";
    public static final String ISAUTOSYNC = "isautosync";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        String userId = MiddlewareProxy.getUserId();
        JSONObject retObj = new JSONObject();
        try {
            if (TextUtils.isEmpty(userId)) {
                retObj.put(CODE, CODE_ERROR + "");
            } else {
                retObj.put(CODE, CODE_SUCCESS + "");
                retObj.put(USERID, userId);
                retObj.put(ACCOUNT, AccountUtil2.getIfundAccount());
                retObj.put(ISAUTOSYNC, AccountUtil2.isIfundAccountSyncEnabled() ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(retObj);
    }
}
