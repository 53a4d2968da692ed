package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeDataManager;

/**
 * 获取行情中心地址：已取到的直接回，否则向后台请求（HangqingServerInfoNetwork），收到后回
 */
public class GetHangQingInfo extends BaseJavaScriptInterface
        implements HangqingServerInfoNetwork.OnHangqingServerInfoReceiveListener {

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        String info = runtimeData == null ? null : runtimeData.getHangqingServerInfo();
        if (!TextUtils.isEmpty(info)) {
            onActionCallBack(info);
            return;
        }
        HangqingServerInfoNetwork network = new HangqingServerInfoNetwork();
        network.setmHqInfoListener(this);
        network.requestHQServerInfo();
    }

    @Override
    public void onHangqingServerInfoReceive(String inforString) {
        onActionCallBack(inforString);
    }
}
