/*
 * Performs an HTTP GET for a web page and returns the outcome through onActionCallBack as JSON
 * with code and content. onEventAction parses the message into the host and params fields, copies
 * them into locals, and runs doHttp on the thread pool. A parse failure, an empty host or a
 * request exception reports code -1 with empty content. Otherwise code is the HTTP status and
 * content the URL-encoded body; HttpPostFunc overrides only doHttp to send a POST.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.lib.http.request.GetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.ThreadPoolManager;

public class HttpGetFunc extends BaseJavaScriptInterface {

    /**
     * host key
     */
    public static final String HOST = "host";

    /**
     * params key
     */
    public static final String PARAMS = "params";
    
    /**
     * code的返回值为网络请求返回的httpcode或者是 -1 （调用失败）
     */
    public static final String CODE = "code";
    
    /**
     * content为网络请求后的返回值
     */
    public static final String CONTENT = "content";
    
    /**
     * 调用http请求时的参数错误。
     */
    public static final int CODE_PARAMS_ERROR = -1;
    
    /**
     * 网络请求的请求超时时间
     */
    public static final int TIME_OUT = 5000;

    public String host = null;

    public HashMap<String, String> paramsMap = new HashMap<String, String>();

    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        if (message == null || "".equals(message)) {
            onActionCallBack(getResponseJsonObj(null, CODE_PARAMS_ERROR));
            return;
        }
        if (!parseMessage(message)) {
            onActionCallBack(getResponseJsonObj(null, CODE_PARAMS_ERROR));
            return;
        }
        // The locals capture this call's host and map. parseMessage assigns a fresh map each time,
        // so a later message does not alter the map this task reads.
        final String reqHost = host;
        final HashMap<String, String> reqParams = paramsMap;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!doHttp(reqHost, reqParams)) {
                    onActionCallBack(getResponseJsonObj(null, CODE_PARAMS_ERROR));
                }
            }
        });
    }

    private boolean parseMessage(String message) {
        if (message == null || "".equals(message)) { return false; }
        try {
            // A missing host becomes "" through optString, which doHttp rejects. params is
            // optional, and values pass through optString, so a number 5 becomes "5".
            JSONObject msg = new JSONObject(message);
            // host
            host = msg.optString(HOST);
            paramsMap = new HashMap<String, String>();
            JSONObject params = msg.optJSONObject(PARAMS);
            if (params != null) {
                Iterator<?> next = params.keys();
                while (next.hasNext()) {
                    String key = next.next().toString();
                    String value = params.optString(key);
                    if (key != null && value != null) {
                        paramsMap.put(key, value);
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean doHttp(String reqHost, HashMap<String, String> reqParams) {
        // An empty host, including a message with no host key, returns false so the caller reports
        // -1.
        if(reqHost == null || "".equals(reqHost)) return false;
        try{
            HttpResponse response = ((GetRequest) HttpRequestFactory.get(reqHost).params(reqParams)).execute();
            // The success callback is sent here, so the caller sends its own -1 callback only when
            // this returns false.
            onActionCallBack(getResponseJsonObj((String) response.body() , response.code()));
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
        
    }

    public JSONObject getResponseJsonObj(String message, int code) {
        // A null body becomes empty content.
        message = message == null ? "" : message;
        JSONObject result = new JSONObject();
        try {
            // code is stored as a string, such as 200 → "200". content is URL-encoded with spaces
            // turned into %20, so the body "a b+c" becomes "a%20b%2Bc".
            result.put(CODE, "" + code);
            result.put(CONTENT, URLEncoder.encode(message, "utf-8").replaceAll(
                    "[+]", "%20"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;

    }
}
