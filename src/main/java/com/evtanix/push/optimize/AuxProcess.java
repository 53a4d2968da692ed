/*
 * Turns the payload of a command-1 push packet into the RSA key, then starts the push service; it
 * returns null on every path, so it never sends a reply.
 */
package com.evtanix.push.optimize;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import unnamed.PushHandler;
import unnamed.PushLogger;
import unnamed.PushManager4;
import unnamed.PushMessage2;
import unnamed.PushMessageBuilder;
import unnamed.PushPacket;

/**
 * Description：辅助业务处理类，服务器下发加密用户ID的RSA公钥(Base64，GBK文本)，
 * 收到后初始化RSA引擎并发送登录消息
 */
public class AuxProcess implements PushHandler {

    @Override
    public PushMessage2 process(PushPacket packet) {
        byte[] data = packet.getData();
        if (data == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace; an empty result stops here without touching the
            // engine.
            String key = new String(data, "GBK").trim();
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            // The engine is set up before the service starts; an IllegalArgumentException from
            // either call is logged, and if initRsaEngine throws, the service is not started.
            PushMessageBuilder.initRsaEngine(key);
            PushManager4.startPushService();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            PushLogger.error("PUSH_RECEIVE", "rsa key error", e.getMessage());
        }
        return null;
    }

    @Override
    public int getCommandId() {
        return 1;
    }

}
