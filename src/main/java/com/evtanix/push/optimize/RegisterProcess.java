/*
 * Handles command id 6. The payload is GBK text holding a JSON object whose "r" field is 1 on
 * success. A success clears the failure count and calls stopConnection. A failure asks PushService
 * for heartbeat event 1, but only for the first four consecutive failures. No message is ever
 * returned.
 */
package com.evtanix.push.optimize;

import android.text.TextUtils;

import com.evtanix.android.push.connection.PushService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushHandler;
import unnamed.PushLogger;
import unnamed.PushPacket;
import unnamed.PushMessage2;

/**
 * Description：注册业务处理类
 */
public class RegisterProcess implements PushHandler {


    /**
     * Counts consecutive failures for the lifetime of this handler instance.
     */
    private int failCount = 0;

    @Override
    public PushMessage2 process(PushPacket packet) {
        if (PushService.getInstance() == null) {
            return null;
        }
        try {
            String result = new String(packet.getData(), "GBK");
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jObj = new JSONObject(result);
            // A missing or non-numeric "r" reads as 0 and counts as a failure.
            int registerStatus = jObj.optInt("r");
            if (registerStatus == 1) {
                failCount = 0;
                PushLogger.info("PUSH_RECEIVE", new Object[]{"register success"});
                PushService.getInstance().stopConnection();
            } else {
                PushLogger.error("PUSH_RECEIVE", "register fail", jObj.optString("msg"));
                failCount += 1;
                if (failCount < 5) {
                    PushService.getInstance().onHeartbeatEvent(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCommandId() {
        return 6;
    }

}
