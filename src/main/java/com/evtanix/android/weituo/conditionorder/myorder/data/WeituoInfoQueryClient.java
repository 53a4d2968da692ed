/*
 * Sends a condition-order query and turns the reply into one callback on a single listener.
 * request starts the base class's timeout task and then sends the parameters under this client's
 * registry id. receiveData decodes the reply buffer as GBK text and parses it as JSON: a "result"
 * value is mapped by Gson into ConditionWeituoInfo and passed to onSuccess, and any other outcome
 * ends in onFail. The listener must be set before a reply or timeout arrives, or that callback is
 * dropped.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

import android.text.TextUtils;

import com.evtanix.android.weituo.networkclient.WeituoBaseNetworkClient;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionOrderUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.WeituoInfoDataListener;

/**
 * 查询委托信息网络请求客户端
 */
public class WeituoInfoQueryClient extends WeituoBaseNetworkClient {

    public static final String TAG = "WeituoInfoQueryClient";
    public static final String RESULT_SUCCESS = "result";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_MESSAGE = "message";

    /**
     * The only callback target; while it is null, success, failure and timeout are all skipped
     * without error.
     */
    public WeituoInfoDataListener mListener;

    public WeituoInfoQueryClient() {

    }

    @Override
    public void onTimeOut() {
        // The base class handles the timeout before the listener hears of it.
        super.onTimeOut();
        if (null != mListener) {
            mListener.onTimeOut();
        }
    }

    @Override
    public void receiveData(StuffBaseStruct stuffBaseStruct) {
        Logger2.debug(TAG, "receiveData");
        // Deregistration comes before any parsing, so it happens even when the reply later ends in
        // onFail.
        InstanceRegistry.remove(this);

        String resultMessage = "";
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct stuffTableStruct = (StuffResourceStruct) stuffBaseStruct;
            if (stuffTableStruct.getBuffer() != null) {
                try {
                    // A body that is only whitespace is not parsed and goes straight to onFail
                    // with an empty message.
                    String text = new String(stuffTableStruct.getBuffer(), "GBK");
                    if (!TextUtils.isEmpty(text.trim())) {
                        Logger2.debug(TAG, "receiveData:" + text);
                        JSONObject object = new JSONObject(text);
                        // "result" is checked before "error", so a body holding both keys never
                        // reports the error's message.
                        if (object.has(RESULT_SUCCESS)) {
                            String result = object.optString(RESULT_SUCCESS);
                            if (!TextUtils.isEmpty(result)) {
                                // optString gives the value as text, whether it was a quoted
                                // string or a nested object, and that text is trimmed and mapped
                                // by Gson.
                                ConditionWeituoInfo weituoInfo = GsonUtil.fromJson(result.trim(),
                                        ConditionWeituoInfo.class);
                                if (weituoInfo != null) {
                                    if (null != mListener) {
                                        mListener.onSuccess(weituoInfo);
                                    }
                                    // Returning here skips the trailing onFail, so each reply
                                    // fires exactly one listener callback.
                                    return;
                                }
                            }
                            // An empty or unparsable result falls through to onFail.
                        } else if (object.has(RESULT_ERROR)) {
                            JSONObject errorObj = object.optJSONObject(RESULT_ERROR);
                            // An error key whose value is not an object falls through to onFail
                            // with an empty message.
                            if (errorObj != null) {
                                // An error object without a "message" field gives an empty
                                // message.
                                resultMessage = errorObj.optString(RESULT_MESSAGE, "");
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger2.printStackTrace(e);
                } catch (JSONException e) {
                    Logger2.printStackTrace(e);
                }
            }
        }
        
        // Reached for a non-resource struct, a null or blank buffer, a body with neither key, an
        // empty or unparsable result, a parse exception or an error; the message is empty unless
        // the error object carries one.
        if (null != mListener) {
            mListener.onFail(resultMessage);
        }
    }

    public void request(ConditionParams params) {
        Logger2.debug(TAG, "request");
        // The timeout task is started before sending, so a reply that never arrives still ends in
        // onTimeOut.
        startOverTimeTask();
        ConditionOrderUtil.sendConditionRequestChecked(InstanceRegistry.getInstanceIdQuietly(this),
                params, false);
    }

    public void setWeituoInfoDataListener(WeituoInfoDataListener listener) {
        // Replaces any earlier listener, and passing null stops all callbacks.
        mListener = listener;
    }
}
