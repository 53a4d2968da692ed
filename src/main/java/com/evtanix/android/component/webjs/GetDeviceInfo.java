package com.evtanix.android.component.webjs;

import android.os.Build;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息：设备标识、硬件信息、机型与系统版本
 */
public class GetDeviceInfo extends BaseJavaScriptInterface {

    public static final String DEVICE_ID = "deviceid";
    public static final String HARDWARE = "hardware";
    public static final String MODEL = "model";
    public static final String OS_VERSION = "osversion";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        JSONObject retObj = new JSONObject();
        try {
            retObj.put(DEVICE_ID, HexinUtils.getDeviceId(HexinApplication.getHxApplication()));
            retObj.put(HARDWARE, MiddlewareProxy.getHdInfo());
            retObj.put(MODEL, Build.MODEL);
            retObj.put(OS_VERSION, Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(retObj);
    }
}
