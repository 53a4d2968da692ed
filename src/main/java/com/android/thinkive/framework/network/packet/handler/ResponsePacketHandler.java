/*
 * Holds the header fields of one socket response packet, turns the packet body into JSON and hands
 * it to the listener of the matching request. A code of 0 delivers the body or an error. An
 * auto-login case parks the request on the connection manager's wait list and sends the stored
 * login request once, and that login's outcome settles every parked request. Push messages are
 * broadcast locally with their function number and content. Successful bodies can be cached with
 * an expiry. setConnectManager must be called before a callback for request cleanup and the
 * relogin path to take effect.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.cache.Cache;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.NetWorkTipsManager;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketException;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketResponseListener;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.SM4Util;
import com.android.jalvirex.framework.util.ZLibUtil;
import com.android.jalvirex.framework.util.logger.LogBuilder;

import org.json.JSONObject;

public abstract class ResponsePacketHandler implements IPacketHandler {

    public int msgType;
    /**
     * Body length reported through returnDataLength.
     */
    public int dataLen;
    public int origDataLen;
    /**
     * Key for removing the request timer and the pending request in responseCallBack; cacheData
     * stores nothing while it is negative.
     */
    public int flowNo;
    public int funcNo;
    /**
     * Only a value of 0 lets cacheData store a body; responseCallBack uses its own code argument
     * instead.
     */
    public int responseCode;

    public String signature;
    public String tag;

    public ConnectManager mConnectManager;

    /**
     * Action of the local broadcast Intent sent by pushMessageHandler.
     */
    public static final String TRADE_PUSH_INFO = "com.jalvirex.trade.push.info";


    @Override
    public int returnDataLength() {
        return dataLen;
    }

    /**
     * Reads the funcNo field, so it must be set before this is called; a null body is only logged
     * and nothing is broadcast.
     */
    public void pushMessageHandler(String bodyStr) {
        Log.i("推送消息，funcNo ＝ " + funcNo + " content = " + bodyStr);

        if(bodyStr != null){
            Intent tradeMessage = new Intent(TRADE_PUSH_INFO);
            tradeMessage.putExtra("funcNo", funcNo);
            tradeMessage.putExtra("content", bodyStr);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext());
            localBroadcastManager.sendBroadcast(tradeMessage);
        }

    }

    /**
     * 回调
     */
    public void responseCallBack(final SocketRequestBean requestBean, final JSONObject body, int code) {

        // Returning here skips the cleanup below, so the timer and pending entry for this flowNo
        // stay with the connection manager.
        if (requestBean == null) {
            return;
        }

        if (Log.isDebug) {
            final LogBuilder sb = new LogBuilder();

            sb.appendln("Network-Response | 开始响应：+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + +");
            sb.appendln("Network-Response | -------请求URL---------");
            sb.append("Network-Response | " + requestBean.getUrlName());
            sb.append(":");
            sb.appendln(requestBean.getUrlAddress());
            sb.appendln("Network-Response | -------请求流水号-------");
            sb.appendln("Network-Response | flowNo:" + flowNo);
            sb.appendln("Network-Response | -------请求功能号-------");
            sb.appendln("Network-Response | " + funcNo);
            sb.appendln("Network-Response | -------响应结果-------");
            sb.appendln("Network-Response | " + body);
            sb.appendln("Network-Response | 结束响应：- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");

            // Puts every comma and brace on its own prefixed log line, including commas inside
            // string values.
            String result = sb.toString().trim().replace(",", ",\n" + "Network-Response | ").replace("{", "{\n" + "Network-Response | ").replace("}", "\n" + "Network-Response | " + "}");

            Log.d(result);
        }

        // Both removals are keyed by flowNo and run before any listener is called, so the request
        // is untracked by the time its result is delivered.
        if (mConnectManager != null) {
            mConnectManager.removeRequestTimer(flowNo);
        }

        if (mConnectManager != null) {
            mConnectManager.removeRequest(flowNo);
        }

        // 0表示返回内容正确
        if (code == 0) {
            // A success code with no body becomes an error carrying the "-100008" tip and response
            // code 0.
            if (null != body) {
                requestBean.getListener().onResponse(body);
            } else {
                SocketException exception = new SocketException(NetWorkTipsManager.getInstance().getTip("-100008"));
                exception.setResponseCode(0);
                requestBean.getListener().onErrorResponse(exception);
            }

        } else {
            // The config default is "true", so auto-login stays on when the key is absent; any
            // nonzero code other than -4003 reaches onResponse, and the body may be null there.
            if ("true".equals(ConfigManager.getInstance().getSystemConfigValue("supportReconnectAutoLogin", "true"))) {
                if (code == -4003) {
                    // With no stored login request, -4003 is passed to the listener like any other
                    // code.
                    if (mConnectManager != null && mConnectManager.getLoginRequestBean() != null) {
                        onUnLoginError(requestBean);
                    } else {
                        requestBean.getListener().onResponse(body);
                    }
                } else {
                    requestBean.getListener().onResponse(body);
                }

            } else {
                requestBean.getListener().onResponse(body);
            }
        }
    }

    //处理重连未登录的情况
    private void onUnLoginError(final SocketRequestBean requestBean) {

        Log.w("未登录，重新发起登录请求！");

        // isCaseLogout marks a login resend already in flight. For example, if three requests get
        // -4003 together, the first sends the login and waits, the other two only join the wait
        // list, and one login result settles all three.
        if (!mConnectManager.isCaseLogout()) {
            mConnectManager.setIsCaseLogout(true);
            final SocketRequestBean loginBean = mConnectManager.getLoginRequestBean();
            // Replaces the login bean's listener, so the resend reports here and not to the
            // original login caller.
            SocketResponseListener reqListener = new SocketResponseListener() {
                @Override
                public void onErrorResponse(SocketException exception) {

                    // Clearing the flag first lets a later -4003 start a fresh login.
                    mConnectManager.setIsCaseLogout(false);

                    // Every parked request fails with the same login exception.
                    for (SocketRequestBean bean : mConnectManager.getWaitList()) {
                        bean.getListener().onErrorResponse(exception);
                    }

                    mConnectManager.clearWaitList();
                }

                @Override
                public void onResponse(JSONObject response) {

                    Log.w("重新发起登录请求 onResponse ：" + response.toString());

                    mConnectManager.setIsCaseLogout(false);

                    // Reads "error_no", falls back to "errorNo", and uses -1 when neither is
                    // present, so a missing field counts as failure.
                    int error_no = response.optInt("error_no", response.optInt("errorNo", -1));

                    if (error_no == 0) {
                        Log.w("登录请求重发成功！");
                        // After a good login the parked requests are moved back into the request
                        // queue, then the list is emptied.
                        mConnectManager.pullWaitListToRequestQueue();
                        mConnectManager.clearWaitList();
                    } else {
                        Log.w("登录请求重发失败！");
                        // Each parked listener receives the login response rather than a response
                        // to its own request.
                        for (SocketRequestBean bean : mConnectManager.getWaitList()) {
                            bean.getListener().onResponse(response);
                        }
                        mConnectManager.clearWaitList();
                    }

                    // Called after both the success and the failure branch of onResponse, but not
                    // from onErrorResponse.
                    if (NetWorkService.getInstance().getAutoLoginResultLinstener() != null) {
                        NetWorkService.getInstance().getAutoLoginResultLinstener().onResult(loginBean, response);
                    }
                }
            };
            loginBean.setListener(reqListener);
            // The login is queued before the failed request is parked, so that request is on the
            // wait list that the login's result settles.
            mConnectManager.addRequest(loginBean);
            mConnectManager.addRequestToWaitList(requestBean);
        } else {
            mConnectManager.addRequestToWaitList(requestBean);
        }
    }

    public int getFlowNo() {
        return flowNo;
    }

    public int getFuncNo() {
        return funcNo;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setConnectManager(ConnectManager mConnectManager) {
        this.mConnectManager = mConnectManager;
    }

    /**
     * 缓存到本地
     */
    private void saveDataCache(JSONObject body, SocketRequestBean requestBean) {
        // Does nothing unless the request asks for caching; the key and cache type both come from
        // the request.
        if (requestBean != null && requestBean.shouldCache()) {
            String key = requestBean.getCacheKey();
            Cache.Entry entry = new Cache.Entry();
            entry.data = body.toString().getBytes();
            // Expiry is absolute: a timeout of 60000 set at time T gives ttl T + 60000.
            entry.ttl = System.currentTimeMillis() + requestBean.getCacheTimeout();
            NetWorkService.getInstance().putCache(key, entry, requestBean.getCacheType());
        }
    }

    public void cacheData(JSONObject body, SocketRequestBean requestBean) {
        // Needs a non-negative flowNo, a responseCode of 0 and a non-null body; the request check
        // happens in saveDataCache.
        if (flowNo >= 0 && responseCode == 0) {
            if (body != null) {
                saveDataCache(body, requestBean);
            }
        }
    }

    /**
     * Type 0 is plain, 1 AES, 2 zlib, 3 inflate then AES, 4 AES then inflate, 5 SM4 ECB, 6 inflate
     * then SM4, and 7 SM4 then inflate. Text is decoded as GBK and trimmed before it is parsed.
     * The key is not read for types 0 and 2.
     */
    public JSONObject decryptResponseDatas(int returnEncrypType, byte[] bodyBytes, String encryptKey){
        String jsonStr;
        JSONObject body = null;

        try{
            if(0 == returnEncrypType){
                jsonStr = new String(bodyBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(2 == returnEncrypType){
                byte[] resultBytes = ZLibUtil.decompress(bodyBytes);
                jsonStr = new String(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(1 == returnEncrypType){
                byte[] resultBytes = AESUtil.decryptWithNoPadding(bodyBytes, encryptKey.getBytes());
                jsonStr = new String(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(3 == returnEncrypType){
                byte[] resultBytes = ZLibUtil.decompress(bodyBytes);
                resultBytes = AESUtil.decryptWithNoPadding(resultBytes, encryptKey.getBytes());
                jsonStr = new String(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(4 == returnEncrypType){
                byte[] resultBytes = AESUtil.decryptWithNoPadding(bodyBytes, encryptKey.getBytes());
                resultBytes = ZLibUtil.decompress(resultBytes);
                jsonStr = new String(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(5 == returnEncrypType){
                jsonStr = SM4Util.builder(encryptKey).decryptData_ECB_Str(bodyBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(6 == returnEncrypType){
                byte[] resultBytes = ZLibUtil.decompress(bodyBytes);
                jsonStr = SM4Util.builder(encryptKey).decryptData_ECB_Str(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }else if(7 == returnEncrypType){
                byte[] resultBytes = SM4Util.builder(encryptKey).decryptData_ECB_Bytes(bodyBytes);
                resultBytes = ZLibUtil.decompress(resultBytes);
                jsonStr = new String(resultBytes, "GBK");
                body = new JSONObject(jsonStr.trim());
            }
        }catch (Exception e){
        }

        // Never returns null, so a body from here always reaches onResponse under code 0 and never
        // the "-100008" branch.
        if(body == null){
            body = new JSONObject();
        }

        return body;
    }
}
