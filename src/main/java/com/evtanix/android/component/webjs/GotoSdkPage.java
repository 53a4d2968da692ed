/*
 * Lets a web page open an SDK screen. The webid value of the parameter JSON is matched exactly:
 * "sdk_hfkh" maps to the account_open_sdk name and "sdk_hfyw" to business_online_sdk, each passed
 * to ActionStatistics.jumpSdkByName. Any other value does nothing.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionStatistics;

public class GotoSdkPage extends BaseJavaScriptInterface {

    public static final String PAGE_ID = "webid";

    private void doJump(String url, Context context) {
        if (url.equals("sdk_hfkh")) {
            ActionStatistics.jumpSdkByName("account_open_sdk");
        } else if (url.equals("sdk_hfyw")) {
            ActionStatistics.jumpSdkByName("business_online_sdk");
        }
    }

    /**
     * 解析数据
     *
     */
    private void parseDataModel(String dataModel, Context context) {
        try {
            JSONObject jsObj = new JSONObject(dataModel);
            // optString gives an empty string when webid is missing, so doJump matches nothing and
            // no jump happens.
            String url = jsObj.optString(PAGE_ID);
            doJump(url, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAction(WebView topWebview, String action, String param) {
        super.onEventAction(topWebview, action, param);
        if (topWebview == null || action == null || param == null) {
            return;
        }
        parseDataModel(param, topWebview.getContext());
    }
}
