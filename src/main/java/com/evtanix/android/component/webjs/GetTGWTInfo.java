/*
 * Answers a web page's request for trading-login details. If the params have only_wtlogin_status
 * set to "1", it returns just wtlogin_status. Otherwise, when the runtime data manager reports a
 * login, it returns the current account and a real name taken from getLastLoginAccountWithoutMoni.
 * When there is no login, it posts a prompt dialog whose OK button jumps to the trading login
 * frame. onEventAction sets the shared context field, which createErroDialog then reads resources
 * from.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FrameIdProvider;
import unnamed.Logger2;
import unnamed.WeituoAccount2;

/**
 * 获取已登录交易信息
 */

public class GetTGWTInfo extends BaseJavaScriptInterface {

    public static final String NAME = "trueName";  //真实姓名
    public static final String ACCOUNT = "account"; //交易账号
    public static final String TAG = "GetTGWTInfo";

    /**
     * Set to the application on each full request; createErroDialog needs it to be set first.
     */
    public Context context;

    /**
     * 获取未登录交易的提示框
     */

    private void createErroDialog() {
        // The dialog is attached to MiddlewareProxy.getActivity(), while its texts come from the
        // application context.
        String buttonOK = context.getResources().getString(R.string.button_ok);
        final HexinDialog dialog = DialogFactory.createPromptDialog(MiddlewareProxy
                        .getActivity()
                , context.getResources().getString(R.string.system_info),
                "请先登录交易", buttonOK);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK starts the login jump and closes the prompt; this path sends no callback to
                // the page.
                gotoWTLogin();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * 获取交易登录态
     */
    private boolean getLoginStatus() {
        // False when no runtime data manager exists.
        return MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isLoginState();
    }

    /**
     * 登录交易系统
     */
    private void gotoWTLogin() {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        // The source page id stays -1 when no page has focus.
        int pageId = -1;
        if (uiManager != null && uiManager.getCurFocusPage() != null) {
            pageId = uiManager.getCurFocusPage().getId();
        }

        // The current page id travels with the goto request to the login frame id from
        // FrameIdProvider.
        EQGotoParam param = new EQGotoParam(5, pageId);
        EQAction action = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * @param remindInfo   only_wtlogin_status 为 1：只获取交易登录状态; 否则获取交易信息
     */
    @Override
    public void onEventAction(WebView view, String functionName, String remindInfo) {
        Logger2.info(TAG,"onEventAction");
        super.onEventAction(view, functionName, remindInfo);
        JSONObject object = null;
        // Null params skip this check and go to the full flow; invalid JSON returns without any
        // reply.
        if (remindInfo != null) {
            try {
                JSONObject json = new JSONObject(remindInfo);
                String onlyStatus = json.optString("only_wtlogin_status");
                // For example, {"only_wtlogin_status":"1"} gives {"wtlogin_status":"1"} when
                // logged in. Any other value, or a missing key, falls through to the full flow.
                if (!TextUtils.isEmpty(onlyStatus) && "1".equals(onlyStatus)) {
                    object = new JSONObject();
                    object.put("wtlogin_status", getLoginStatus() ? "1" : "0");
                    onActionCallBack(object);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        context = HexinApplication.getHxApplication();
        boolean getLoginStatus = getLoginStatus();
        if (getLoginStatus) {  //已登录
            object = new JSONObject();
            // The account comes from WeituoUserInfoManager and the name from WeituoAccountManager.
            // trueName stays empty when that account or its getWeituoYYBInfo is null.
            String account = WeituoUserInfoManager.getInstance(context).getCurrentAccount().account;

            String trueName = "";
            WeituoAccount2 currentAccount = WeituoAccountManager.getInstance()
                    .getLastLoginAccountWithoutMoni();

            if (currentAccount != null && currentAccount.getWeituoYYBInfo() != null) {
                trueName = currentAccount.getWeituoYYBInfo().currentUserName;
            }
            try {
                object.put(ACCOUNT, account);
                object.put(NAME, trueName);
                onActionCallBack(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {                //未登录
            // The dialog is built on the WebView's thread through post; no callback reaches the
            // page when not logged in.
            view.post(new Runnable() {
                @Override
                public void run() {
                    createErroDialog();
                }
            });
        }
    }

}
