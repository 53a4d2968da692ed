/*
 * Lets page JavaScript ask the native middleware to fetch a URL and get the result back as JSON.
 * onEventAction reads frame id, host, request text and flag from the JSON passed in its url
 * argument, and rejects bad input with a failure reply. For good input it starts a
 * CommonUrlTransferClient, which registers itself for an instance id and sends a request through
 * MiddlewareProxy. The reply comes back later through receive, which calls back to the page with
 * the same URL-encoded response shape and then unregisters.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;

public class CommonUrlTransfer extends BaseJavaScriptInterface {

    public static final String CODE = "code";

    public static final String CONTENT = "content";

    public static final String HOST = "host";

    public static final String REQUESTTEXT = "requestText";

    public static final String FRAMEID = "frameid";

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_FAIL = 0;

    public static final String FLAG = "flag";

    @Override
    public void onEventAction(WebView webview, String action, String content,
            String url) {
        super.onEventAction(webview, action, content, url);
        Logger2.info("ykfx_", "CommonUrlTransfer onEventAction");
        // The request JSON comes in the url argument, not in content; an empty one gets a failure
        // reply at once.
        if (TextUtils.isEmpty(url)) {
            onActionCallBack(getResponseJsonObj(null, CODE_FAIL));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(url);
            // optInt gives 0 when frameid is missing or not numeric, and the check below treats 0
            // as invalid.
            int frameId = jsonObject.optInt(FRAMEID);
            String host = jsonObject.optString(HOST);
            String requestText = jsonObject.optString(REQUESTTEXT);
            String flag = jsonObject.optString(FLAG);
            // A missing or empty flag becomes "get", so flag never blocks the request.
            if(TextUtils.isEmpty(flag)){
            	flag="get";
            }
            if (frameId == 0 || TextUtils.isEmpty(host)
                    || TextUtils.isEmpty(requestText)) {
                onActionCallBack(getResponseJsonObj(null, CODE_FAIL));
            } else {
                // No callback is sent on this path; the page's reply comes later, when the
                // middleware calls receive.
                CommonUrlTransferClient ykfxClient = new CommonUrlTransferClient(
                        frameId, host, requestText,flag);
                ykfxClient.request();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onActionCallBack(getResponseJsonObj(null, CODE_FAIL));
        }

    }

    public JSONObject getResponseJsonObj(String content, int code) {
        JSONObject json = new JSONObject();
        if (content == null) {
            content = "";
        }
        try {
            // The code goes in as a string, "1" or "0", not as a JSON number.
            json.put(CODE, "" + code);
            // URLEncoder encodes spaces as '+', which the replace turns into %20; a literal plus
            // is already %2B. For example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
            json.put(CONTENT, URLEncoder.encode(content, "utf-8").replaceAll("[+]", "%20"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    public class CommonUrlTransferClient implements DataReceiver {

        public String mHost;
        public String mRequestText;
        public int mFrameId;
        public String mFlag;
        public CommonUrlTransferClient(int frameId, String host,
                String requestText,String flag) {
            mFrameId = frameId;
            mHost = host;
            mRequestText = requestText;
            mFlag = flag;
        }

        /**
         * Registering this client gets it an id that routes the middleware reply back to receive;
         * a full queue leaves the id at -1.
         */
        public int getInstanceId() {
            int id = -1;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public void receive(StuffBaseStruct structBase) {
            Logger2.info("ykfx_", "CommonUrlTransferClient receive");
            if (structBase instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) structBase;
                // The buffer is turned into text with the platform default charset.
                String result = new String(struct.getBuffer());
                onActionCallBack(getResponseJsonObj(result, CODE_SUCCESS));
            } else if (structBase instanceof StuffTextStruct) {
                StuffTextStruct tips = (StuffTextStruct) structBase;
                // A text struct is shown as a native dialog, and on this path the page gets no
                // callback.
                MiddlewareProxy.showDialog(tips.getCaption(),
                        tips.getContent());
            }
            // The client unregisters after any reply, whatever its type, so its registry slot is
            // freed.
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            // The request is newline-separated key=value lines. For example, host "a.com", text
            // "/q" and flag "get" give "Host=a.com\nUrl=/q\nflag=get".
            String url = "Host=" + mHost + "\nUrl=" + mRequestText
                    + "\nflag="+ mFlag;
            MiddlewareProxy.request(mFrameId, 1101, getInstanceId(), url,
                    true, true, false);
        }
    }

}
