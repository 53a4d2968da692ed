/*
 * Base64-encodes a set of key/value strings sent by a web page and returns them under the same
 * keys. onEventAction reads the encodeContent object and encodeMethod from the JSON content, keeps
 * only non-empty values, and rejects any method but "base64" with code 2. Errors are answered
 * through the String overload of getResponseJsonObj, with encodeContent as "", and success through
 * the JSONObject overload.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.lib.utils.DESCrypt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodeStringFunc extends BaseJavaScriptInterface {

    public static final String ENCODE_CONTENT = "encodeContent";

    public static final String ENCODE_METHOD = "encodeMethod";

    public static final String ENCODE_METHOD_BASE64 = "base64";

    public static final String CODE = "code";

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = 0;

    public static final int CODE_ERROR_METHOD = 2;

    @Override
    public void onEventAction(WebView webview, String action, String content) {
        super.onEventAction(webview, action, content);
        if (content == null || "".equals(content)) {
            onActionCallBack(getResponseJsonObj("", CODE_ERROR));
            return;
        }

        Map<String, String> kvsMap = new HashMap<String, String>();
        String method = null;
        try {

            JSONObject json = new JSONObject(content);
            JSONObject kvsJson = json.optJSONObject(ENCODE_CONTENT);
            // Entries with empty values are dropped: {"a":"x","b":""} keeps only a, and if none
            // remain the request fails with code 0.
            if (kvsJson != null && kvsJson.keys() != null
                    && kvsJson.keys().hasNext()) {
                Iterator<String> iterator = kvsJson.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    String v = kvsJson.optString(k);
                    if (v != null && !"".equals(v)) {
                        kvsMap.put(k, v);
                    }
                }
            }
            // optString returns "" for a missing method, so a missing field fails the emptiness
            // check below.
            method = json.optString(ENCODE_METHOD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (kvsMap.isEmpty() || method == null || "".equals(method)) {
            onActionCallBack(getResponseJsonObj("", CODE_ERROR));

            return;
        }

        if (!ENCODE_METHOD_BASE64.equals(method)) {

            onActionCallBack(getResponseJsonObj("", CODE_ERROR_METHOD));

            return;
        }

        Iterator<String> iterator = kvsMap.keySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = kvsMap.get(key);

            try {
                // getBytes uses the platform default charset, so the encoded bytes depend on it;
                // keys are copied as they are.
                jsonObject.put(key, DESCrypt.encodeBase64(value.getBytes()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onActionCallBack(getResponseJsonObj(jsonObject, CODE_SUCCESS));
    }

    /**
     * Error replies pass "" here, so encodeContent is a string on failure but an object on
     * success; code 2 also adds encodeMethod base64 to name the supported method.
     */
    public JSONObject getResponseJsonObj(String content, int code) {
        JSONObject json = new JSONObject();
        if (content == null) {
            content = "";
        }
        try {
            json.put(CODE, "" + code);
            json.put(ENCODE_CONTENT, content);
            if (CODE_ERROR_METHOD == code) {
                json.put(ENCODE_METHOD, ENCODE_METHOD_BASE64);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The success overload nests the encoded key/value object itself rather than its string form;
     * a null object becomes an empty one.
     */
    public JSONObject getResponseJsonObj(JSONObject content, int code) {
        JSONObject json = new JSONObject();
        if (content == null) {
            content = new JSONObject();
        }
        try {
            json.put(CODE, "" + code);
            json.put(ENCODE_CONTENT, content);
            if (CODE_ERROR_METHOD == code) {
                json.put(ENCODE_METHOD, ENCODE_METHOD_BASE64);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
