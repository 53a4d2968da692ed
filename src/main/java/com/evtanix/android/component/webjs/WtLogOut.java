/*
 * Shows the app's exit dialog when H5 calls this interface and, once its confirm listener fires,
 * leaves the trading login state and reloads the calling web view. The view is kept from
 * onEventAction so the later click can still reach it.
 */
package com.evtanix.android.component.webjs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;

/**
 * WtLogOut 客户端退出接口
 */
public class WtLogOut extends BaseJavaScriptInterface {

    public WebView mWebView;



    @Override
    public void onEventAction(WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView,callbackId,arg1);
        mWebView = webView;
        Context context = webView.getContext();
        showLogoutDialog(context);
    }


    public void showLogoutDialog(Context context) {
        Dialog logoutDialog = DialogFactory.createExitDialog(context, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
                logoutWeituo();
            }
        });
        // Shown only when DialogFactory returns a dialog; only the listener passed above leads to
        // logout.
        if (logoutDialog != null) {
            logoutDialog.show();
        }
    }

    public void logoutWeituo() {
        if(mWebView != null) {
            // Posted to the web view so exit and reload run on its UI thread, after the current
            // click handling finishes.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    WeituoAccountManager.getInstance().exitWeituoTradeState();
                    mWebView.reload();
                }
            });
        }
    }

}
