/*
 * Runs one account check chosen by the step field of the page's JSON. Step 1 starts real-name
 * authentication, step 2 queries card binding and step 4 asks whether more files await signing.
 * Any other step, null included, does nothing. Each check replies with errorCode and message plus
 * one field of its own (sdkStatus, bindType or hasMoreToSign). These replies call onActionCallBack
 * directly rather than posting through GlobalHandler.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.SDKUtils;
import com.weldera.itolib.ITOService;
import com.weldera.itolib.config.ITOConfig;

import org.json.JSONException;
import org.json.JSONObject;

//处理实名认证、绑卡状态、待签文件查询
public class StartZzyqHy extends PrinterJavaScriptInterface {

    /**
     * Builds {errorCode, message} and is used for the immediate reply when binding is not queried.
     */
    public final JSONObject buildErrorJson(String errorCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the same object as buildErrorJson with bindType added, carrying the binding service's
     * answer.
     */
    public final JSONObject buildBindJson(String type, String errorCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindType", type);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Step 1 starts authentication and relays the service's code, message and integer status to
     * the page.
     */
    public final void queryRealNameAuth(WebView webView) {
        SDKUtils.startRealNameAuth(webView.getContext(), new ITOService.OnAuthResultCallBack() {

            @Override
            public void onResult(String code, String msg, int status) {
                HxZzyqLogUtil.log("StartZzyqHy", "实名认证结果 code = " + code + ","
                        + "msg = " + msg + ",status = " + status);
                JSONObject authJson = new JSONObject();
                try {
                    authJson.put("errorCode", code);
                    authJson.put("message", msg);
                    authJson.put("sdkStatus", status);
                    onActionCallBack(authJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Step 4 makes the same openFileList call as OpenSignList, but here the result is sent back to
     * the page.
     */
    public final void queryMoreToSign(WebView webView, Info info) {
        SDKUtils.openFileList(webView.getContext(), info.fundCode, null,
                info.fundInvestorId, new ITOService.OnFileListResuleCallBack() {

                    @Override
                    public void onResult(boolean hasMoreToSign,
                                         String code, String msg) {
                        HxZzyqLogUtil.log("StartZzyqHy", "是否有更多待签文件  " + hasMoreToSign + ","
                                + "code = " + code + "," + "msg = " + msg);

                        JSONObject signJSon = new JSONObject();
                        try {
                            signJSon.put("errorCode", code);
                            signJSon.put("message", msg);
                            signJSon.put("hasMoreToSign", hasMoreToSign);
                            onActionCallBack(signJSon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Malformed JSON leaves step null and a missing key gives "". Neither matches any branch
     * below, so no check runs.
     */
    public final Info parseInfo(String data) {
        Info info = new Info();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.fundCode = jsonObject.optString("fundCode");
            info.fundInvestorId = jsonObject.optString("fundInvestorId");
            info.step = jsonObject.optString("step");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    public final void queryBindStatus(final WebView webView) {
        // The service is queried only when the configured bindStatus is exactly "0". Any other
        // value, null included, gets an immediate reply. For example, bindStatus "1" yields
        // {"errorCode":"0","message":""} with no bindType.
        if (!"0".equals(ITOConfig.getInstance().bindStatus)) {
            onActionCallBack(buildErrorJson("0", ""));
            return;
        }

        SDKUtils.queryBindStatus(webView.getContext(), new ITOService.BindStatusCallBack() {

            @Override
            public void bindStatus(String type, String code, String msg) {
                HxZzyqLogUtil.log("StartZzyqHy", "绑定结果 code = " + code + "," + "msg = "
                        + msg + "," + "type = " + type);
                // The service's type, code and message go straight into the reply, so the page
                // sees its codes unchanged.
                onActionCallBack(buildBindJson(type, code, msg));
            }
        });
    }

    @Override
    public void onEventAction(WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);

        Info info = parseInfo(data);
        // Each comparison calls equals on the constant, so a null step falls through every branch
        // without an exception.
        if ("1".equals(info.step)) {
            queryRealNameAuth(webView);
        } else if ("2".equals(info.step)) {
            queryBindStatus(webView);
        } else if ("3".equals(info.step)) {

        } else if ("4".equals(info.step)) {
            queryMoreToSign(webView, info);
        } else if ("5".equals(info.step)) {

        }
    }

    /**
     * Holds a parsed request: the fund and investor used by step 4 and the step selector itself.
     */
    public class Info {
        public String fundCode;
        public String fundInvestorId;
        public String step;
    }
}
