/*
 * Takes a plugin-launch request from a web page. The JSON argument gives a scheme, pname, cname
 * and an optional params object, and these are kept in fields and in paramsMap. Empty or malformed
 * input, or a missing scheme, pname or cname, is answered at once with code 0 and a short message
 * encoded by getResponseJsonObj.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPluginJSBridge extends BaseJavaScriptInterface {

    /**
     * 插件的scheme
     */
    public static final String SCHEME = "scheme";

    /**
     * 单个插件的pname
     */
    public static final String PNAME = "pname";

    /**
     * 单个插件的cname
     */
    public static final String CNAME = "cname";

    /**
     * 单个插件的入参
     */
    public static final String PARAMS = "params";

    public static final String CODE = "code";

    public static final String CONTENT = "content";

    public static final int CODE_FAIL = 0;

    public String mScheme;
    public String mPname;
    public String mCname;

    /**
     * 插件入参，H5页面传递进来的
     */
    public HashMap<String, String> paramsMap;

    public StartPluginJSBridge() {
        mScheme = null;
        mPname = null;
        mCname = null;
        paramsMap = new HashMap<String, String>();
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView, callbackId, arg1);

        // An empty argument is answered with failure, without parsing.
        if (TextUtils.isEmpty(arg1)) {
            onActionCallBack(getResponseJsonObj("参数为空", CODE_FAIL));
            return;
        }
        try {
            JSONObject json = new JSONObject(arg1);
            mScheme = json.optString(SCHEME);
            mPname = json.optString(PNAME);
            mCname = json.optString(CNAME);
            mScheme = json.optString(SCHEME);

            // params is read as a string, so a nested object arrives as its JSON text and is
            // parsed again; this happens before the required fields are checked.
            String params = json.optString(PARAMS);
            parseParamsMessage(params);

            if (TextUtils.isEmpty(mScheme) || TextUtils.isEmpty(mPname) || TextUtils.isEmpty(mCname)) {
                onActionCallBack(getResponseJsonObj("参数错误", CODE_FAIL));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onActionCallBack(getResponseJsonObj("参数错误", CODE_FAIL));
        }

    }

    /**
     * Copies each top-level key of the params JSON into paramsMap with its value as text, since
     * optString turns numbers and nested objects into strings, e.g. {"n":5} gives "5". Returns
     * false for empty input or malformed JSON, leaving the map unchanged.
     */
    private boolean parseParamsMessage(String params) {
        if (params == null || "".equals(params))
            return false;
        try {

            JSONObject json = new JSONObject(params);
            Iterator<?> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = json.optString(key);
                if (key != null && value != null) {
                    paramsMap.put(key, value);
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * content is URL-encoded in UTF-8 with '+' replaced by "%20", so the Chinese messages go out
     * percent-encoded; null content becomes "" and code is sent as a string.
     */
    public JSONObject getResponseJsonObj(String content, int resultCode) {
        JSONObject obj = new JSONObject();
        if (content == null) {
            content = "";
        }
        try {
            obj.put(CODE, resultCode + "");
            obj.put(CONTENT, URLEncoder.encode(content, "utf-8").replaceAll("[+]", "%20"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
