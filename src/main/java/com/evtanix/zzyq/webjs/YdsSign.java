/*
 * Signs an agreement for the person the page describes. It parses name, ID number, phone, note and
 * a timestamp, then fills an ITOInfo with type "1", a formatted confirmation time and device info.
 * It passes that ITOInfo to confirmAgreement. The reply carries the service's code as status,
 * together with the same confirmation time and device string that were submitted, and is posted
 * through GlobalHandler.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.utils.GlobalHandler;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.SDKUtils;
import com.evtanix.zzyq.utils.Utils;
import com.weldera.itolib.ITOService;
import com.weldera.itolib.agreement.ITOInfo;

import org.json.JSONException;
import org.json.JSONObject;

//约定书签署
public class YdsSign extends PrinterJavaScriptInterface {

    public void sendCallback(WebView webView, final JSONObject json) {
        GlobalHandler.post(new Runnable() {
            @Override
            public void run() {
                onActionCallBack(json);
            }
        });
    }

    public final Info parseSignInfo(String data) {
        Info info = new Info();
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.optString("itoAccount");
            info.name = jsonObject.optString("name");
            // The JSON key is the lower-case identitycode, while the field uses camel case.
            info.identityCode = jsonObject.optString("identitycode");
            info.phone = jsonObject.optString("phone");
            info.noteInfo = jsonObject.optString("noteInfo");
            // optLong gives 0 when the key is missing or not numeric, and malformed JSON also
            // leaves timeStamp at 0 with the string fields null.
            info.timeStamp = jsonObject.optLong("timeStamp");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void onEventAction(final WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);
        Info info = parseSignInfo(data);

        ITOInfo tzzinfo = new ITOInfo();
        tzzinfo.setName(info.name);
        tzzinfo.setIdCardNo(info.identityCode);
        tzzinfo.setPhone(info.phone);
        tzzinfo.setType("1");

        //yyyy-MM-dd HH:mm:ss
        final String confirmTime = Utils.formatDate(info.timeStamp, "yyyy-MM-dd HH:mm:ss");
        // confirmTime and deviceInfo are final and computed once, so the callback echoes exactly
        // the values sent to the service.
        tzzinfo.setConfirmTime(confirmTime);

        final String deviceInfo = Utils.getDeviceInfo(true);
        tzzinfo.setDeviceInfo(deviceInfo);
        tzzinfo.setNoteInfo(info.noteInfo);

        SDKUtils.confirmAgreement(tzzinfo, new ITOService.OnConfirmResultCallBack() {

            @Override
            public void onResult(String code, String msg) {
                HxZzyqLogUtil.log("YdsSign", "约定书签署错误码 = " + code + " " +
                        "错误信息 = " + msg);
                JSONObject json = new JSONObject();
                try {
                    // The service's result code goes into status unchanged, with no mapping to "0"
                    // or "1" as in the login action.
                    json.put("status", code);
                    json.put("comfirmtime", confirmTime);
                    json.put("deviceinfo", deviceInfo);
                    json.put("sdkMsg", msg);
                    sendCallback(webView, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the values parsed from the page for one signing. The strings are null and timeStamp is
     * 0 if parsing failed.
     */
    public class Info {
        public String name;
        public String identityCode;
        public String phone;
        public String noteInfo;
        public long timeStamp;
    }
}
