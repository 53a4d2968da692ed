/*
 * Saves a record sent by a web page through StockDiaryManager.saveStockDiary, keyed by the trimmed
 * user id. The parameter is logged first and passed on unchanged. A null WebView, a blank
 * parameter, or a missing user or user id stops the save.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.stockdiary.StockDiaryManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;

/**
 * 点滴记录
 */
public class HXAddNotificationJSInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String action, String param) {
        super.onEventAction(webview, action, param);
        Logger2.info("HXAddNotificationJSInterface",
                "onEventAction message=" + param);
        if (webview == null || param == null || "".equals(param.trim())) {
            return;
        }
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo == null || userinfo.getUserId() == null) {
            Logger2.error("HXAddNotificationJSInterface", " UserInfo is null");
            return;
        }
        StockDiaryManager.saveStockDiary(param, userinfo.getUserId().trim());

    }

}
