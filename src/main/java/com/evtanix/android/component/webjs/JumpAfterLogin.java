package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FrameIdProvider;

/**
 * 登录交易后跳到页面给出的 frameid：已登录直接跳，未登录先进交易登录页，登录后再跳
 */
public class JumpAfterLogin extends BaseJavaScriptInterface {

    public static final String FRAMEID = "frameid";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        int frameId;
        try {
            frameId = new JSONObject(customerParams).optInt(FRAMEID);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        if (frameId <= 0) {
            return;
        }
        EQAction action;
        if (MiddlewareProxy.ptLoginState()) {
            action = new EQGotoFrameAction(1, frameId);
        } else {
            action = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
            action.setParam(new EQGotoParam(5, frameId));
        }
        MiddlewareProxy.executorAction(action);
    }
}
