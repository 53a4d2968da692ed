/*
 * Opens the intraday page for a stock the page names through stock_code, stock_name and
 * stock_market, parsed into EQBasicStockInfo. A valid request is posted as a message carrying that
 * info to a Handler. The Handler logs a tracking event and runs a go-to-frame action with the info
 * as its parameter. The page gets OK right after posting, before the jump runs. An empty or
 * malformed message, or one without a stock code, gets the error reply.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CbasTracker;

/**
 * 跳转到个股分时
 */
public class HXJump2StockFenshi extends BaseJavaScriptInterface {
    //stock info
    public static final String KEY_STOCK_MARKET = "stock_market";
    public static final String KEY_STOCK_NAME = "stock_name";
    public static final String KEY_STOCK_CODE = "stock_code";

    public static final String RESPONSE_CODE = "responsecode";
    public static final String RESPONSE_MSG = "responsemsg";
    public static final String RESPONSE_MSG_OK = "请求成功";
    public static final int RESPONSE_VALUE_OK = 0;
    public static final String RESPONSE_MSG_ERROR = "请求失败";
    public static final int RESPONSE_VALUE_ERROR = -1;
    public static final int HANDLER_COMPONENT_WHAT = 1;
    /**
     * 跳转到个股分时页面
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        // Bound to the looper of the thread that creates this object, so the jump runs there, not
        // necessarily on the main thread.
        @Override
        public void handleMessage(Message msg) {
            if (HANDLER_COMPONENT_WHAT == msg.what) {
                //统计
                CbasTracker.logCurrentPageEvent("chicangkanhangqing");
                EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(
                        1,
                        2205, (byte) 1, null);
                action.setGoback2LastTab(false);
                // msg.obj is the EQBasicStockInfo built by parseJsMessage.
                EQGotoParam eqGotoParam = new EQGotoParam(1, msg.obj);
                eqGotoParam.setUsedForAll();
                action.setParam(eqGotoParam);
                MiddlewareProxy.executorAction(action);
            }

        }
    };

    /**
     * 将结果回调给页面
     */
    private void callBack(int responseCode, String responseMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESPONSE_CODE, responseCode);
            jsonObject.put(RESPONSE_MSG, responseMsg);
            onActionCallBack(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAction(final WebView webView, String eventName, String message) {
        super.onEventAction(webView, eventName, message);
        EQBasicStockInfo info = parseJsMessage(message);
        if (info == null) {
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
        } else {
            // The info travels as the message's obj; the jump runs when the handler's looper gets
            // to it.
            handler.obtainMessage(HANDLER_COMPONENT_WHAT, info).sendToTarget();
            callBack(RESPONSE_VALUE_OK, RESPONSE_MSG_OK);
        }
    }

    private EQBasicStockInfo parseJsMessage(String message) {
        // Null and empty messages both give null, hence the error reply.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String code = jsonObject.optString(KEY_STOCK_CODE);
            String name = jsonObject.optString(KEY_STOCK_NAME);
            String market = jsonObject.optString(KEY_STOCK_MARKET);
            // Only the code is required; optString gives empty name and market when absent, e.g.
            // {"stock_code":"600000"} yields info with code 600000 and empty name and market.
            if (!TextUtils.isEmpty(code)) {
                return new EQBasicStockInfo(name, code, market);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
