/*
 * Turns a quick-order request from a web page into a call to
 * JumpToSupportThirdqsControl.jumpToWeiTuoQuickTrade with type, stock code, price and quantity.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.JumpToSupportThirdqsControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速下单的JSInterface
 * 
 */
public class HXQuickTrade extends BaseJavaScriptInterface {

    public static final String TYPE_STR = "type";

    public static final String STOCK_CODE_STR = "stockcode";

    public static final String PRICE_STR = "price";

    public static final String NUM_STR = "num";
    
    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        if (webview == null || message == null || "".equals(message.trim())) { return; }
        parseQuickTradeDataModel(webview.getContext(), message);
    }

    /**
     * 
     * <p>
     * Description: 对message中的字段进行解析
     * <p>
     */
    private void parseQuickTradeDataModel(Context context, String message) {
        JSONObject jsonObject = null;
        int type;
        String stockCode;
        String price;
        try {
            jsonObject = new JSONObject(message);
            // type and stockcode are required, and a missing one aborts with only a stack trace;
            // price defaults to "" and num to 0, so {"type":1,"stockcode":"600000"} passes price
            // "" and number 0.
            type = jsonObject.getInt(TYPE_STR);
            stockCode = jsonObject.getString(STOCK_CODE_STR);
            price = jsonObject.optString(PRICE_STR);
            int number = jsonObject.optInt(NUM_STR);
            JumpToSupportThirdqsControl.getInstance().jumpToWeiTuoQuickTrade(context, type, stockCode,
                    price, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
