/*
 * No-op PostServer: read, received and register do nothing, so a subclass overrides only the
 * reports it needs to send.
 */
package com.evtanix.service.push.toolbox;

import android.content.Context;

import unnamed.PostServer;

/**
 * PostServer 的基础实现，所有方法均为空实现，可在子类中覆盖
 */

public class BasicPostServer implements PostServer {
    @Override
    public void read(Context context, String msgid) {

    }

    @Override
    public void received(Context context, String msgid) {

    }

    @Override
    public void register(Context context, String token, String rom, String softid) {

    }
}
