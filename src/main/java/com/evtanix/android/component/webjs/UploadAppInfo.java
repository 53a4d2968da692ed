package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.QsInfoManager;

/**
 * 获取客户端信息：版本名、版本号与券商
 */
public class UploadAppInfo extends BaseJavaScriptInterface {

    public static final String VERSION = "version";
    public static final String VERSION_CODE = "versioncode";
    public static final String QSID = "qsid";
    public static final String PLATFORM = "platform";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        JSONObject retObj = new JSONObject();
        try {
            retObj.put(VERSION, AppInfoUtil.getAppVersionName());
            retObj.put(VERSION_CODE, AppInfoUtil.getAppVersionCode());
            retObj.put(QSID, QsInfoManager.getInstance().qsId);
            retObj.put(PLATFORM, "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(retObj);
    }
}
