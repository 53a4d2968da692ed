/*
 * Passes the page's notification-list text, as received and unparsed, to StockDiaryManager to be
 * saved under the current user id, or logs an error when there is no user or id.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.stockdiary.StockDiaryManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;

/**
 * js获取当前通知列表，进行解析
 *
 */
public class HXNotificationListJSInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        Logger2.debug("HXNotificationListJSInterface", " message=" + message);
        if (webview == null || message == null || "".equals(message.trim())) { return; }

        UserInfo info = MiddlewareProxy.getUserInfo();
        // The user id is trimmed before it is passed on.
        if(info != null && info.getUserId() != null){
            StockDiaryManager.saveAllStockDiary(message, info.getUserId().trim());
        }else{
            Logger2.error("HXNotificationListJSInterface", " UserInfo is null");
        }
    }
}
