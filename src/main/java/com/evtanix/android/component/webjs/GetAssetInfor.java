package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.util.business.TradeCaptialManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取交易资金：总资产、资金余额、总市值、总盈亏（TradeCaptialManager 的资金表）；没有资金数据时回 code 0
 */
public class GetAssetInfor extends BaseJavaScriptInterface {

    public static final String CODE = "code";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    /** 与 TradeCaptialManager.CATIAL_IDS 一一对应 */
    public static final String[] KEYS = {"zzc", "zjye", "zsz", "zyk"};

    public Hashtable<Integer, String> getCapitalTable() {
        return TradeCaptialManager.getInstance().getCaptialDateTbale();
    }

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        Hashtable<Integer, String> table = getCapitalTable();
        JSONObject retObj = new JSONObject();
        try {
            boolean hasData = table != null && table.get(TradeCaptialManager.CATIAL_IDS[1]) != null;
            retObj.put(CODE, (hasData ? CODE_SUCCESS : CODE_ERROR) + "");
            for (int i = 0; hasData && i < KEYS.length; i++) {
                String value = table.get(TradeCaptialManager.CATIAL_IDS[i]);
                retObj.put(KEYS[i], value == null ? "--" : value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(retObj);
    }
}
