/*
 * Lets a web page fetch text through the app's socket middleware instead of an HTTP client.
 * onEventAction reads "requestText" from the page's JSON into mRequestText, and
 * CCDataDownloadClient.request sends it. When a StuffResourceStruct response arrives, receive
 * passes its bytes back through onActionCallBack. Every reply, success or failure, is built by
 * getResponseJsonObj as a "code" string plus URL-encoded "content".
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

//下载使用的socket类请求
public class SocketCCDataDownload extends BaseJavaScriptInterface {

    public final static String REQUESTTEXT = "requestText";
    public final static String CODE = "code";
    public final static String CONTENT = "content";
    public final static int CODE_SUCCESS = 1;
    public final static int CODE_FAILD = 0;

    /**
     * Shared between onEventAction and the client. It is set to null when the message JSON cannot
     * be parsed.
     */
    public String mRequestText = null;//请求的地址

    public CCDataDownloadClient mClient = new CCDataDownloadClient();

    public class CCDataDownloadClient implements DataReceiver {
        /**
         * Only StuffResourceStruct responses are answered. Any other struct type produces no
         * callback. The bytes are decoded with the platform default charset.
         */
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffResourceStruct) {
                StuffResourceStruct structData = (StuffResourceStruct) wl;
                String content = new String(structData.getBuffer());
                onActionCallBack(getResponseJsonObj(content, CODE_SUCCESS));
            }
        }

        @Override
        public void request() {
            // The request text goes into a newline-separated request string, so text containing CR
            // or LF, or no text at all, is rejected with CODE_FAILD.
            if (null == mRequestText || mRequestText.indexOf('\n') >= 0
                    || mRequestText.indexOf('\r') >= 0) {
                onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
                return;
            }
            int ifuncno = 1101;
            String param = "flag=get";
            String url = "Host=xcs" + "\nUrl=" + mRequestText + "\n" + param;
            // The instance id ties the response back to this client through InstanceRegistry.
            MiddlewareProxy.request(4200, ifuncno, getInstanceId(), url, true,
                    true);
        }

        private int getInstanceId() {
            // Registers the client on each request. If the registry queue is full, -1 is passed on
            // instead.
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }
    }

    @Override
    public void onEventAction(WebView view, String invokeClass,
            String invokeFunction, String message) {
        super.onEventAction(view, invokeClass, invokeFunction, message);
        // An empty message is answered at once with failure. An unparsable one leaves mRequestText
        // null, so request reports failure too.
        if (null == message || "".equals(message)) {
            onActionCallBack(getResponseJsonObj(null, CODE_FAILD));
            return;
        }
        try {
            JSONObject jsObj = new JSONObject(message);
            mRequestText = jsObj.optString(REQUESTTEXT);
        } catch (JSONException e) {
            e.printStackTrace();
            mRequestText = null;
        }
        mClient.request();
    }

    @Override
    public void onInterfaceRemoved() {
        // Unregisters the client so responses that arrive after removal are not delivered to it.
        super.onInterfaceRemoved();
        if (null != mClient) {
            InstanceRegistry.unregister(mClient);
        }
    }

    /**
     * 组织返回值的格式数据
     *
     * @param content
     *            返回值内容
     * @param code
     *            返回值返回码
     */
    public JSONObject getResponseJsonObj(String content, int code) {
        // "code" is written as a string, "1" or "0". Null content becomes "". Content is UTF-8
        // URL-encoded with "+" replaced by "%20", so "a b" becomes "a%20b".
        JSONObject arrayObj = new JSONObject();
        try {
            String _content = content;
            if (null == _content) {
                _content = "";
            }
            
            arrayObj.put(CODE, "" + code);
            arrayObj.put(CONTENT, URLEncoder.encode(_content, "utf-8").replaceAll("[+]", "%20"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return arrayObj;
    }
    
    //测试代码
    public void test(){
        // Sends a fixed request text through the same client path, without parsing a page message.
        mRequestText = "mobi_getdata_t.php?func=get_account&userid=12345678&param=";
        mClient.request();
    }

}
