/*
 * Handles packets for command id 0 by logging that a server heartbeat response arrived; it builds
 * no message, so process always returns null.
 */
package com.evtanix.push.optimize;

import unnamed.PushHandler;
import unnamed.PushLogger;
import unnamed.PushPacket;
import unnamed.PushMessage2;

/**
 * Description：心跳业务处理类
 */
public class HeartbeatProcess implements PushHandler {


    @Override
    public PushMessage2 process(PushPacket packet) {
        PushLogger.info("PUSH_RECEIVE", new Object[]{"HeartbeatProcess process packet, receive server heartbeat response"});
        return null;
    }

    @Override
    public int getCommandId() {
        return 0;
    }

}
