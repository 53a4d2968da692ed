/*
 * Opens the signing file list for a fund and investor that the page names. It reads fundCode and
 * fundInvestorId from JSON and passes them to openFileList, with null as the third argument. The
 * result is only logged, and nothing is sent back to the page.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.SDKUtils;
import com.weldera.itolib.ITOService;

import org.json.JSONException;
import org.json.JSONObject;

//打开签名列表文件
public class OpenSignList extends PrinterJavaScriptInterface {

    /**
     * Malformed JSON is printed and leaves both fields null, while an absent key gives an empty
     * string.
     */
    public final Info parseInfo(String data) {
        Info info = new Info();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.fundCode = jsonObject.optString("fundCode");
            info.fundInvestorId = jsonObject.optString("fundInvestorId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void onEventAction(final WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);
        Info info = parseInfo(data);
        SDKUtils.openFileList(webView.getContext(), info.fundCode, null,
                info.fundInvestorId, new ITOService.OnFileListResuleCallBack() {

                    @Override
                    public void onResult(boolean hasMoreToSign,
                                         String code, String msg) {
                        // Only the log records hasMoreToSign, code and msg, and onActionCallBack
                        // is never called here.
                        HxZzyqLogUtil.log("hxzzyq_js", "openFileList-OnResult,"
                                + "hasMoreToSign =" + hasMoreToSign + "," + "code = " + code + "," + "msg = " + msg);
                    }
                });
    }


    /**
     * Holds the two values read by parseInfo for one openFileList call.
     */
    public class Info {
        public String fundCode;
        public String fundInvestorId;
    }
}
