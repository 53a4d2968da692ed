/*
 * Decodes a string for page JavaScript and returns it as JSON. The request JSON names the content
 * and the method. Only "base64" is accepted: any other method gets code 2 back, and the reply
 * names base64. A missing field or a decode failure gets code 0. The decoded text is URL-encoded
 * the same way as the other web bridges' replies.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.lib.utils.DESCrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeStringFunc extends BaseJavaScriptInterface {

    public static final String DECODE_CONTENT = "decodeContent";

    public static final String DECODE_METHOD = "decodeMethod";

    public static final String DECODE_METHOD_BASE64 = "base64";

    public static final String CODE = "code";

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = 0;

    public static final int CODE_ERROR_METHOD = 2;

    public String mDecodeContent = null;

    public String mDecodeMethod = null;

    @Override
    public void onEventAction(WebView webview, String action, String content) {

        super.onEventAction(webview, action, content);
        if (content == null || "".equals(content)) {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR));

            return;
        }

        // Both fields are cleared on every call, so a parse failure cannot reuse values from the
        // previous request.
        mDecodeContent = null;
        mDecodeMethod = null;
        try {

            JSONObject json = new JSONObject(content);
            mDecodeContent = json.optString(DECODE_CONTENT);
            mDecodeMethod = json.optString(DECODE_METHOD);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        if (mDecodeContent == null || "".equals(mDecodeContent)
                || mDecodeMethod == null || "".equals(content)) {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR));

            return;
        }

        // The method name must match exactly; "BASE64" is answered with CODE_ERROR_METHOD.
        if (!DECODE_METHOD_BASE64.equals(mDecodeMethod)) {

            onActionCallBack(getResponseJsonObj(null, CODE_ERROR_METHOD));

            return;
        }

        try {
            byte[] newBase64Byte = DESCrypt.decodeBase64(mDecodeContent);
            String newBase64String = null;
            // A null decode result is still reported as success, with empty content.
            newBase64String = newBase64Byte != null ? new String(newBase64Byte)
                    : "";

            // The decoded bytes become text with the platform default charset before being
            // URL-encoded.
            onActionCallBack(getResponseJsonObj(newBase64String, CODE_SUCCESS));

            return;
        } catch (IllegalArgumentException e) {

            // A decode failure falls through to the generic error reply below.
            e.printStackTrace();
        }

        onActionCallBack(getResponseJsonObj(null, CODE_ERROR));

        return;
    }

    public JSONObject getResponseJsonObj(String content, int code) {
        JSONObject json = new JSONObject();
        if (content == null) {
            content = "";
        }
        try {
            json.put(CODE, "" + code);
            json.put(DECODE_CONTENT,
                    URLEncoder.encode(content, "utf-8").replaceAll("[+]", "%20"));
            // A method error also puts "base64" in the reply, so the page can see which method is
            // accepted.
            if (CODE_ERROR_METHOD == code) {
                json.put(DECODE_METHOD, DECODE_METHOD_BASE64);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }
}
